/*
 * Supplies the base interstitial activity with a fixed ad unit id, plus the app name string and
 * app icon it shows as its branding.
 */
package com.bralerix.plugin.ad.activity;

import com.obtetix.lib.ad.activities.MADAdmobBrandInterstitialActivity;
import com.bralerix.plugin.R;

public class EmojiInterstitialActivity extends MADAdmobBrandInterstitialActivity {
    @Override
    protected String getAdId() {
        return "ca-app-pub-0000000000000000/0000000000";
    }

    @Override
    protected String getDisplayString() {
        return getString(R.string.app_name);
    }

    @Override
    protected int getDisplayIconId() {
        return R.drawable.ic_icon;
    }
}
