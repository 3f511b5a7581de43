package com.bralerix.plugin.utils.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Google Play's INSTALL_REFERRER broadcast: the referrer's parameters go to ReferrerHelper, which
 * stores the install channel.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer == null) {
            return;
        }
        try {
            // The referrer arrives URL-encoded, e.g. utm_source%3Dfb_ads_%26utm_medium%3Dcpc.
            String utf8Referrer = URLDecoder.decode(referrer, "UTF-8");
            Map<String, String> params = new HashMap<>();
            for (String pair : utf8Referrer.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            ReferrerHelper.getsInstance().asyncParseUtf8Referrer(utf8Referrer, params);
        } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
            // a malformed escape: no channel from this referrer
        }
    }
}
