package com.obtetix.lib.utils;

import android.util.Log;

/**
 * Log tags and error logging of the library.
 */
public class LogUtils {
    private static final String TAG = "obtetix";

    public static String tag(String name) {
        return TAG + "-" + name;
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, throwable.getMessage(), throwable);
    }
}
