/*
 * Listens for package-install broadcasts and checks whether PackageUtil reports the package from
 * ThemeFlavorPackageUtils.getMainProgramPackage as installed. If it does, the receiver cancels the
 * tool bar notification and calls PinShortcutManager.removeShortcut with the ID
 * "theme_store_shortcut_id". The check runs on any install, so installing an unrelated app while
 * the main program is present repeats the cleanup.
 */
package com.bralerix.plugin.utils;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.common.util.PackageUtil;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.shortcut.PinShortcutManager;

public class PackageInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case Intent.ACTION_PACKAGE_ADDED:
            case "android.intent.action.PACKAGE_INSTALL": {
                if (PackageUtil.isPackageInstalled(context, ThemeFlavorPackageUtils.getMainProgramPackage())) {
                    cancelToolBar();
                    PinShortcutManager.removeShortcut(context,
                            "theme_store_shortcut_id", null, "");
                }
                break;
            }
            default:
        }
    }

    private void cancelToolBar() {
        // Uses the application context. Cancelling an ID that is not showing has no effect.
        NotificationManager notificationManager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.cancel(NotificationUtils.NOTIFICATION_ID_TOOL_BAR);
    }
}
