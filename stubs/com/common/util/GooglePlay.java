// Stand-in for the in-house utility library com.common.util (not served): opens the Play page of
// a package with a referrer, in the Play Store app when installed, else in a browser.
package com.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class GooglePlay {
    static final String PLAY_PACKAGE = "com.android.vending";
    private static final String TAG = "GooglePlay";

    private GooglePlay() {
    }

    /**
     * Opens the Play page of {@code pkg} with the referrer utm_source=source (plus
     * utm_medium=medium when a medium is given). Returns whether a page was opened.
     */
    public static boolean startGooglePlayByKochavaForLauncher(String pkg, Context context, String source, String medium) {
        if (context == null || pkg == null || pkg.isEmpty()) return false;
        String referrer = "utm_source=" + (source == null ? "" : source);
        if (medium != null && !medium.isEmpty()) referrer += "&utm_medium=" + medium;
        String query = "?id=" + Uri.encode(pkg) + "&referrer=" + Uri.encode(referrer);

        if (PackageUtil.isPackageInstalled(context, PLAY_PACKAGE)) {
            Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details" + query));
            market.setPackage(PLAY_PACKAGE);
            if (start(context, market)) return true;
        }
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details" + query));
        return start(context, web);
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LOG.w(TAG, "nothing handles " + intent.getData());
            return false;
        }
    }
}
