/*
 * Logging entry points in which every method ignores its tag, message and throwable and returns 0,
 * so the calls in FileUtils and FirebaseRemoteConfigManager produce no output.
 */
package com.bralerix.plugin.utils;

public class Logger {
    public static int v(String tag, String message) {
        return 0;
    }

    public static int i(String tag, String message) {
        return 0;
    }

    public static int d(String tag, String message) {
        return 0;
    }

    public static int w(String tag, String message) {
        return 0;
    }

    public static int w(String tag, String message, Throwable t) {
        return 0;
    }

    public static int e(String tag, String message) {
        return 0;
    }

    public static int e(String tag, String message, Throwable e) {
        return 0;
    }
}
