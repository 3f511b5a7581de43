package com.bralerix.plugin.manager;

import android.content.Context;

import com.bralerix.plugin.utils.ThemeApplyingDialogUtils;

/**
 * This theme's images that other parts look up by name, found once per process.
 */
public class ResourcesManager {
    private static int sMainLockerBlurImgResId = -1;

    /**
     * The drawable main_locker_blur, the blurred main image for the locker; 0 when the theme has
     * none.
     */
    public static int getMainLockerBlurImgResId(Context context) {
        if (sMainLockerBlurImgResId < 0) {
            sMainLockerBlurImgResId = ThemeApplyingDialogUtils.getResId(context, "main_locker_blur");
        }
        return sMainLockerBlurImgResId;
    }
}
