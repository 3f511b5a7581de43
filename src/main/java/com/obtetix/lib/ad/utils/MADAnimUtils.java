package com.obtetix.lib.ad.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Attention animations for ad views.
 */
public class MADAnimUtils {
    /**
     * Lets the view float up and down without end, from now when start is true.
     */
    public static void registerFloatingViewAnimator(View view, boolean start) {
        float distance = 4 * view.getResources().getDisplayMetrics().density;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0, -distance, 0);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        if (start) {
            animator.start();
        }
    }
}
