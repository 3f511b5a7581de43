/*
 * Routes every read and write through getPrefs to the private file "theme_prefs". All methods
 * except getPrefs use its result directly, so they need a non-null context. Setters write one key
 * each with apply.
 */
package com.bralerix.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

/**
 * Static access to the app's one preferences file.
 */
public class SharedPreferencesUtils {
    private static final String PREFS_NAME = "theme_prefs";

    @Nullable
    public static SharedPreferences getPrefs(@Nullable Context context) {
        // A null context yields null here instead of an exception.
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean contains(Context context, String key) {
        return getPrefs(context).contains(key);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes the file in the background, so
        // later reads in this process see the new value immediately.
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPrefs(context).getLong(key, defValue);
    }

    public static void setLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, @Nullable String defValue) {
        // Returns defValue when the key is absent.
        return getPrefs(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }
}
