/*
 * Reads and sets the device Wi-Fi state through the WifiManager taken from the application
 * context; both methods look the manager up on every call and keep no state of their own.
 */
package com.bralerix.plugin.tools;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;

public class SettingsUtils {
    public static boolean isWifiEnabled(@NonNull Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    public static void setWifiEnabled(@NonNull Context context, boolean isEnabled) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(isEnabled);
    }
}
