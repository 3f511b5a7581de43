/*
 * Reports whether a package is installed by asking the package manager for its info; a null
 * context or an empty name gives false without any lookup.
 */
package com.obtetix.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public class PackageUtils {
    public static boolean isPackageInstalled(Context context, @Nullable String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
