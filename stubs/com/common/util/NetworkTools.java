// Stand-in for the in-house utility library com.common.util (not served): asks the
// ConnectivityManager for the active network.
package com.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkTools {
    private NetworkTools() {
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        try {
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (SecurityException e) { // ACCESS_NETWORK_STATE not granted
            LOG.w("NetworkTools", "no network state permission: " + e.getMessage());
            return false;
        }
    }
}
