package com.obtetix.lib.kika.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Device facts the library's screens ask for.
 */
public class DeviceUtils {

    /**
     * The ad placement id with the device model, e.g. "kk_comn_emj_detl_Pixel 3".
     */
    public static String getKoalaAdIdWithModelInfo(String oid) {
        return oid + "_" + Build.MODEL;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The system status bar height in pixels, 0 if the system does not say.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
