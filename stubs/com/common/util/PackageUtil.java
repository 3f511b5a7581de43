// Stand-in for the in-house utility library com.common.util (not served): asks the PackageManager.
package com.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageUtil {
    private PackageUtil() {
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) return false;
        PackageManager pm = context.getPackageManager();
        if (pm == null) return false;
        try {
            return pm.getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
