/*
 * Adds a home-screen shortcut to the theme store activity at most once, and can remove it.
 * createShortcut goes ahead only if no attempt was made before, no shortcut with that id is
 * pinned, the main program is not installed and a theme is active. On Android O and later it asks
 * for a pinned shortcut through ShortcutManagerCompat; on older versions it broadcasts the
 * launcher's install-shortcut intent. Either way it then sets a preference flag, so later calls
 * return early. removeShortcut disables the id on O and later, or broadcasts a matching uninstall
 * intent on older versions.
 */
package com.bralerix.plugin.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;

import com.common.util.PackageUtil;
import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.ThemeStoreActivity;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.utils.ActiveLauncherThemeUtils;
import com.bralerix.plugin.utils.SharedPreferencesUtils;
import com.bralerix.plugin.utils.ThemeFlavorPackageUtils;

import java.util.ArrayList;
import java.util.List;

public class PinShortcutManager {
    public static final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    public static final String THEME_STORE_SHORTCUT_ID = "theme_store_shortcut_id";

    /**
     * shortcutId is used only for the checks; the O path always pins under
     * THEME_STORE_SHORTCUT_ID, so the pinned check matches only when callers pass that id.
     */
    public static void createShortcut(@NonNull String shortcutId) {
        Context context = App.getContext();
        boolean canCreateShortcut = needToCreatedShortcut(context, shortcutId);

        if (!canCreateShortcut) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            addShortcutAboveAndroidO(context);
        } else {
            addShortcutBelowAndroidN(context);
        }
        // The flag is set whether or not the launcher accepted the request, and even when pinning
        // is not supported.
        SharedPreferencesUtils.setBoolean(context, "pref_key_tried_create_shortcut", true);
    }

    private static void addShortcutBelowAndroidN(Context context) {
        Intent addShortcutIntent = new Intent(ACTION_ADD_SHORTCUT);
        // The "duplicate" extra set to false asks the launcher not to add a second copy with the
        // same name and intent.
        addShortcutIntent.putExtra("duplicate", false);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.notification_bar_theme));

        Intent.ShortcutIconResource shortcutIconResource = Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_theme_store);

        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIconResource);

        Intent launchIntent = new Intent();
        launchIntent.setClass(context, ThemeStoreActivity.class);
        // The same action as removeShortcut's intent, so the launcher can match it for removal.
        launchIntent.setAction(Intent.ACTION_MAIN);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);

        context.sendBroadcast(addShortcutIntent);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void addShortcutAboveAndroidO(Context context) {
        // If pinning is not supported, nothing is requested, but createShortcut still records the
        // attempt.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            Intent shortcutIntent = new Intent(context, ThemeStoreActivity.class);
            shortcutIntent.setAction(Intent.ACTION_VIEW);

            String shortCutLabel = context.getString(R.string.notification_bar_theme);

            ShortcutInfoCompat pinShortcutInfo = new ShortcutInfoCompat.Builder(context, THEME_STORE_SHORTCUT_ID)
                    .setIcon(IconCompat.createWithResource(context, R.drawable.ic_theme_store))
                    .setLongLabel(shortCutLabel)
                    .setShortLabel(shortCutLabel)
                    .setIntent(shortcutIntent)
                    .build();
            // The null callback means no confirmation arrives when the user accepts or declines
            // the pin.
            ShortcutManagerCompat.requestPinShortcut(context, pinShortcutInfo, null);
        }
    }

    /**
     * On O and later the pinned shortcut is disabled, not deleted. On older versions the uninstall
     * broadcast matches the same name and intent that the install path used.
     */
    public static void removeShortcut(Context context,
                                      @NonNull String shortcutId,
                                      Intent intent,
                                      String shortcutIconRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                List<String> shortcutIds = new ArrayList<>();
                shortcutIds.add(shortcutId);
                shortcutManager.disableShortcuts(shortcutIds);
            }
        } else {
            // Rebuilt to match the install path's launch intent, with the same class and
            // ACTION_MAIN, so the launcher can find that shortcut.
            Intent launchIntent = new Intent(context, ThemeStoreActivity.class);
            launchIntent.setAction(Intent.ACTION_MAIN);
            Intent uninstallIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
            uninstallIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.notification_bar_theme));
            uninstallIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            uninstallIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
            context.sendBroadcast(uninstallIntent);
        }
    }

    /**
     * getPinnedShortcuts lists only this app's pinned shortcuts. Below API 25 this always returns
     * false, so those devices depend on the preference flag alone.
     */
    private static boolean isShortcutCreated(@NonNull Context context, @NonNull String shortcutId) {
        if (TextUtils.isEmpty(shortcutId)) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                List<ShortcutInfo> pinnedShortcutInfos = shortcutManager.getPinnedShortcuts();
                for (ShortcutInfo pinnedShortcutInfo : pinnedShortcutInfos) {
                    if (pinnedShortcutInfo.getId().equals(shortcutId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The checks stop at the first failure. Once the flag is set, the preference read alone
     * decides, and the shortcut and package lookups are skipped.
     */
    private static boolean needToCreatedShortcut(@NonNull Context context, @NonNull String shortcutId) {
        return !SharedPreferencesUtils.getBoolean(context, "pref_key_tried_create_shortcut", false)
                && !isShortcutCreated(context, shortcutId)
                && !PackageUtil.isPackageInstalled(context, ThemeFlavorPackageUtils.getMainProgramPackage())
                && ActiveLauncherThemeUtils.isActiveTheme(context);
    }
}
