package com.bralerix.plugin.utils;

import android.content.Context;

/**
 * Finds this theme's images by name, for the programs that apply the theme.
 */
public class ThemeApplyingDialogUtils {
    /**
     * The id of this app's drawable resName, or 0 when it has none.
     */
    public static int getResId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
    }
}
