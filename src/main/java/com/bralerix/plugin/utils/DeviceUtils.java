package com.bralerix.plugin.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.bralerix.plugin.manager.App;

public class DeviceUtils {
    /**
     * The display size in pixels, in a new Point the caller may change.
     */
    public static Point getDisplayWidthHeight() {
        WindowManager windowManager = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }
}
