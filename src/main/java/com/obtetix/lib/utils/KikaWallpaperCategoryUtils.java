package com.obtetix.lib.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Titles of the wallpaper categories.
 */
public class KikaWallpaperCategoryUtils {

    /**
     * The category key in words, each capitalised: "live_wallpapers" gives "Live Wallpapers".
     */
    @NonNull
    public static String getDisplayTitleByCategoryKey(@Nullable String key) {
        StringBuilder title = new StringBuilder();
        for (String word : key == null ? new String[0] : key.split("[_\\-\\s]+")) {
            if (!word.isEmpty()) {
                title.append(title.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return title.toString();
    }
}
