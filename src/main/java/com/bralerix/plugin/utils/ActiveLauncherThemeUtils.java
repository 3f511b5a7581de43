package com.bralerix.plugin.utils;

import android.content.Context;

/**
 * This theme is active once the user has chosen it with the main screen's Apply.
 */
public class ActiveLauncherThemeUtils {
    private static final String PREF_KEY_ACTIVE_THEME = "pref_key_active_theme";

    public static boolean isActiveTheme(Context context) {
        return SharedPreferencesUtils.getBoolean(context, PREF_KEY_ACTIVE_THEME, false);
    }

    public static void setActiveTheme(Context context) {
        SharedPreferencesUtils.setBoolean(context, PREF_KEY_ACTIVE_THEME, true);
    }
}
