/*
 * Passes a floating-view animator request straight to MADAnimUtils, with the same view and start
 * flag.
 */
package com.obtetix.lib.utils;

import android.view.View;

import com.obtetix.lib.ad.utils.MADAnimUtils;

public class AnimUtils {
    public static void registerFloatingViewAnimator(View view, boolean start) {
        MADAnimUtils.registerFloatingViewAnimator(view, start);
    }
}
