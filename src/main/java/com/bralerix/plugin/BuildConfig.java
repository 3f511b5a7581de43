package com.bralerix.plugin;

/**
 * Build flags of the app: the launcher-theme flavor, with the theme store shortcut and the tool
 * notification on.
 */
public final class BuildConfig {
    public static final String FLAVOR = "kikalauncher";
    public static final boolean SHOW_THEME_STORE_SHORTCUT = true;
    public static final boolean SHOW_TOOL_NOTIFICATION = true;
}
