package com.obtetix.lib.kika.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obtetix.lib.utils.PackageUtils;

/**
 * Opens an app's Google Play page with an install referrer: in the Play Store app when it is
 * installed, else in the browser.
 */
public class GooglePlay {
    private static final String PLAY_PACKAGE = "com.android.vending";

    /**
     * The referrer is utm_source=ref.
     */
    public static boolean startGooglePlayOrByBrowserWithRef(Context context, String url, String ref) {
        return start(context, url, "utm_source=" + ref);
    }

    /**
     * The referrer is utm_source=productName, plus utm_medium=medium when there is one.
     */
    public static boolean startGooglePlayOrByBrowserWithRef(Context context, String url, String productName, String medium) {
        String referrer = "utm_source=" + productName;
        if (!TextUtils.isEmpty(medium)) {
            referrer += "&utm_medium=" + medium;
        }
        return start(context, url, referrer);
    }

    /**
     * url is a package name or a store URL (market:// or https://play.google.com/...?id=...); a
     * referrer the URL already carries wins. A URL without an id is opened as it is. Returns whether
     * a screen was started.
     */
    private static boolean start(Context context, String url, String referrer) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.contains(":") ? url : "market://details?id=" + url);
        String pkg = uri.isHierarchical() ? uri.getQueryParameter("id") : null;
        if (TextUtils.isEmpty(pkg)) {
            return open(context, new Intent(Intent.ACTION_VIEW, uri));
        }
        String urlReferrer = uri.getQueryParameter("referrer");
        String query = "?id=" + Uri.encode(pkg) + "&referrer=" + Uri.encode(TextUtils.isEmpty(urlReferrer) ? referrer : urlReferrer);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details" + query)).setPackage(PLAY_PACKAGE);
        return PackageUtils.isPackageInstalled(context, PLAY_PACKAGE) && open(context, market)
                || open(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details" + query)));
    }

    private static boolean open(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
