/*
 * Works out which companion package a theme build talks to and builds the broadcasts sent to it,
 * choosing behavior from BuildConfig.FLAVOR. getMainProgramPackage is the hub. It returns a fixed
 * package for the "pack" flavor and for any unknown flavor. For the two kika flavors it returns
 * the first installed package from a pipe-separated list, or else a launcher name saved in shared
 * preferences through setDefaultLauncher. The intent builders and
 * sendGoToLauncherAfterThemeApplied prefix that package onto action and extra suffixes and address
 * a receiver class inside it, while the Play Store checks read the installed version code of the
 * same package.
 */
package com.bralerix.plugin.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.common.util.PackageUtil;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.manager.App;

public class ThemeFlavorPackageUtils {
    /**
     * Written as a regex because String.split takes one; a bare pipe is an empty alternation and
     * would split the text into single characters.
     */
    private static final String PKG_DELIM = "\\|";
    public static final String BUILD_FLAVOR_KIKALAUNCHER = "kikalauncher";
    public static final String BUILD_FLAVOR_HILOCKER = "pack";
    public static final String BUILD_FLAVOR_KIKAWALLPAPER = "kikaWallpaper";
    /**
     * Shared-preferences key under which setDefaultLauncher stores the fallback launcher package
     * that getMainProgramPackage reads.
     */
    public static final String PREFS_DEFAULT_LAUNCHER_PKG_NAME = "prefs_default_launcher_pkg_name";

    //consts
    private static final String ACTION_APPLY_THEME_SURFFIX = ".action.APPLY_THEME_ONLY";
    /**
     * These suffixes are appended to the main program package, so for a package p the apply action
     * is p + ".action.APPLY_THEME_ONLY"; the receiving side has to use exactly these composed
     * strings.
     */
    private static final String EXTRA_THEME_PACKAGE_NAME_SURFFIX = ".extra.THEME_PACKAGE_NAME";
    private static final String ACTION_SET_WALLPAPER_COMPLETE_SURFFIX = ".action.SET_WALLPAPER_COMPLETE";
    private static final String EXTRA_SET_WALLPAPER_RESULT_SURFFIX = ".extra.SET_WALLPAPER_RESULT";
    /**
     * This suffix has an underscore after "action" where the others have a dot, so the composed
     * action differs in that character.
     */
    private static final String ACTION_GO_TO_LAUNCHER_AFTER_THEME_APPLIED = ".action_GO_TO_LAUNCHER_AFTER_THEME_APPLIED";



    /**
     * Resolves the package afresh on every call, asking the package manager about each list entry
     * in order until one is installed. Example: with the second and fourth entries installed, the
     * second is returned. With none installed it returns the saved default launcher, or the list's
     * first entry if nothing was saved, so the result need not be an installed package.
     */
    @NonNull
    public static String getMainProgramPackage() {
        String pkgName;
        // True for the "pack" flavor and for any flavor that is neither kika flavor, so only the
        // two kika flavors search the launcher list.
        if (isHiLockerFlavor() || !(isKikaLauncherFlavor() || isKikaWallpaperFlavor())) {
            pkgName = "com.hilocker";
        } else {
            Context context = App.getContext();
            String[] pkgs =
                    parseLauncherList("com.call.flash.theme.emoji.wallpaper.lock.screen.security.smooth.efficiency.color.phone.launcher|com.launcher.themes.livewallpaper|com.app.free.theme.wallpaper.lock.screen.security.smooth.efficiency.kika.launcher|com.free.live.theme.wallpaper.lock.screen.security.smooth.efficiency.memoji.emoji.phone.launcher|com.emoji.maker.animoji.theme.wallpaper.lock.screen.security.smooth.efficiency.memoji.launcher|com.free.live.hd.theme.wallpaper.lock.screen.security.smooth.efficiency.live.phone.launcher");
            for (String pkg : pkgs) {
                if (PackageUtil.isPackageInstalled(context, pkg)) {
                    return pkg;
                }
            }
            // The same literal is parsed again here, and element 0 is the fallback passed to the
            // preference read.
            pkgName = getDefaultLauncherPkgName(parseLauncherList("com.call.flash.theme.emoji.wallpaper.lock.screen.security.smooth.efficiency.color.phone.launcher|com.launcher.themes.livewallpaper|com.app.free.theme.wallpaper.lock.screen.security.smooth.efficiency.kika.launcher|com.free.live.theme.wallpaper.lock.screen.security.smooth.efficiency.memoji.emoji.phone.launcher|com.emoji.maker.animoji.theme.wallpaper.lock.screen.security.smooth.efficiency.memoji.launcher|com.free.live.hd.theme.wallpaper.lock.screen.security.smooth.efficiency.live.phone.launcher")[0]);
        }
        return pkgName;
    }

    /**
     * Sets the fallback used by getMainProgramPackage only when no listed launcher is installed;
     * an installed list entry still wins over this value.
     */
    public static void setDefaultLauncher(String pkgName) {
        SharedPreferencesUtils
                .setString(App.getContext(), PREFS_DEFAULT_LAUNCHER_PKG_NAME, pkgName);
    }

    public static String getDefaultLauncherPkgName(String defaultName) {
        return SharedPreferencesUtils
                .getString(App.getContext(), PREFS_DEFAULT_LAUNCHER_PKG_NAME, defaultName);
    }

    /**
     * Null or empty input falls back to the built-in list. Example: "a|b|c" yields {"a","b","c"};
     * split drops trailing empty pieces, so "a|b|" yields {"a","b"}, while an empty piece in the
     * middle is kept.
     */
    @NonNull
    public static String[] parseLauncherList(@NonNull String list) {
        if (TextUtils.isEmpty(list)) {
            list = "com.call.flash.theme.emoji.wallpaper.lock.screen.security.smooth.efficiency.color.phone.launcher|com.launcher.themes.livewallpaper|com.app.free.theme.wallpaper.lock.screen.security.smooth.efficiency.kika.launcher|com.free.live.theme.wallpaper.lock.screen.security.smooth.efficiency.memoji.emoji.phone.launcher|com.emoji.maker.animoji.theme.wallpaper.lock.screen.security.smooth.efficiency.memoji.launcher|com.free.live.hd.theme.wallpaper.lock.screen.security.smooth.efficiency.live.phone.launcher";
        }
        return list.split(PKG_DELIM);
    }

    /**
     * Each flavor check compares the build-time flavor name with one constant; the constant for
     * this one holds "pack".
     */
    public static final boolean isHiLockerFlavor() {
        return BUILD_FLAVOR_HILOCKER.equals(BuildConfig.FLAVOR);
    }

    public static final boolean isKikaLauncherFlavor() {
        return BUILD_FLAVOR_KIKALAUNCHER.equals(BuildConfig.FLAVOR);
    }

    public static final boolean isKikaWallpaperFlavor() {
        return BUILD_FLAVOR_KIKAWALLPAPER.equals(BuildConfig.FLAVOR);
    }

    /**
     * Returns a label chosen by flavor, or null for any other flavor, so callers must handle null.
     */
    public static String getPlayStoreReferrer() {
        if (BUILD_FLAVOR_HILOCKER.equals(BuildConfig.FLAVOR)) {
            return "locker theme";
        }

        if (isKikaLauncherFlavor() || isKikaWallpaperFlavor()) {
            return "launcher theme";
        }

        return null;
    }

    /**
     * Builds, but does not send, an explicit broadcast to a fixed receiver class in the fixed
     * package, naming this package as the theme source; returns null if building throws.
     */
    public static Intent getIntentToNotifyHiLockerToApplyTheme(@NonNull Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.hilocker.independent_pkg_wallpaper_applied");
            intent.putExtra("PKG_NAME", context.getPackageName());
            // The resource-name extra prefers pack_extra_res_wallpaper, then main_launcher, each
            // used only when ThemeApplyingDialogUtils.getResId returns a positive id for it; with
            // neither, the extra is left out.
            if (ThemeApplyingDialogUtils.getResId(context, "pack_extra_res_wallpaper") > 0) {
                intent.putExtra("MAIN_LOCKER_RES_NAME", "pack_extra_res_wallpaper");
            } else if (ThemeApplyingDialogUtils.getResId(context, "main_launcher") > 0) {
                intent.putExtra("MAIN_LOCKER_RES_NAME", "main_launcher");
            }
            intent.putExtra("SHOULD_LOCK", false);
            // Lets the broadcast reach the receiver even when its app is in the stopped state,
            // such as after install before first launch or after a force stop.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.setComponent(
                    new ComponentName("com.hilocker", "com.hilocker.receiver.IndependentPkgWallpaperReceiver"));
            return intent;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Builds the apply-theme broadcast for the current flavor and leaves sending to the caller.
     * For flavors other than the three known ones it returns an Intent with no action, extras or
     * component rather than null.
     */
    public static Intent getIntentToNotifyMainProgramToApplyTheme(@NonNull Context context) {
        try {
            Intent intent = new Intent();
            // Uses the same action and receiver as getIntentToNotifyHiLockerToApplyTheme but adds
            // no resource-name or lock extras.
            if (isHiLockerFlavor()) {
                intent.setAction("com.hilocker.independent_pkg_wallpaper_applied");
                intent.putExtra("PKG_NAME", context.getPackageName());
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.setComponent(
                        new ComponentName("com.hilocker", "com.hilocker.receiver.IndependentPkgWallpaperReceiver"));
                return intent;
            }
            if (isKikaLauncherFlavor() || isKikaWallpaperFlavor()) {
                // Resolved once so the action, the extra key and the component all use the same
                // package. Example: for package p the action is p.action.APPLY_THEME_ONLY and the
                // extra key is p.extra.THEME_PACKAGE_NAME.
                String mainProgramPackage = getMainProgramPackage();
                intent.setAction(mainProgramPackage + ACTION_APPLY_THEME_SURFFIX);
                intent.putExtra(mainProgramPackage + EXTRA_THEME_PACKAGE_NAME_SURFFIX, context.getPackageName());
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.setComponent(
                        new ComponentName(mainProgramPackage, "com.android.launcher3.receivers.ThemeApplyReceiver"));
                return intent;
            }
            return intent;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Carries valid under a package-prefixed key to the same receiver class; only the kika flavors
     * fill the Intent, and other flavors get a bare Intent.
     */
    public static Intent getIntentToNotifyMainProgramSetWallpaperResult(@NonNull Context context, boolean valid) {
        try {
            Intent intent = new Intent();
            if (isKikaLauncherFlavor() || isKikaWallpaperFlavor()) {
                String mainProgramPackage = getMainProgramPackage();
                intent.setAction(mainProgramPackage + ACTION_SET_WALLPAPER_COMPLETE_SURFFIX);
                intent.putExtra(mainProgramPackage + EXTRA_SET_WALLPAPER_RESULT_SURFFIX, valid);
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.setComponent(
                        new ComponentName(mainProgramPackage, "com.android.launcher3.receivers.ThemeApplyReceiver"));
                return intent;
            }
            return intent;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 壁纸应用完成后返回到 launcher
     */
    public static void sendGoToLauncherAfterThemeApplied(@NonNull Context context) {
        // Unlike the builders, this method sends the broadcast itself. In other flavors, or when
        // anything throws, nothing is sent and the caller is not told.
        try {
            Intent intent = new Intent();
            if (isKikaLauncherFlavor() || isKikaWallpaperFlavor()) {
                String mainProgramPackage = getMainProgramPackage();
                intent.setAction(mainProgramPackage + ACTION_GO_TO_LAUNCHER_AFTER_THEME_APPLIED);
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.setComponent(
                        new ComponentName(mainProgramPackage, "com.android.launcher3.receivers.ThemeApplyReceiver"));
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when the main program has to be installed or updated. For the "pack" flavor
     * that means a version code of 200210 or lower; in other flavors an installed package yields
     * false. getPackageInfo throws for a package that is not installed, and every exception leads
     * to the final true.
     */
    public static boolean checkIfNeedToGoPlayStore(@NonNull Context context) {
        String mainProgramPackage = ThemeFlavorPackageUtils.getMainProgramPackage();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(mainProgramPackage, 0);
            if (ThemeFlavorPackageUtils.isHiLockerFlavor()) {
                return packageInfo.versionCode <= 200210;
            } else {
                return packageInfo == null;
            }
        } catch (Exception e) {
        }

        return true;
    }


    /**
     * Runs the same check against the fixed package whatever the flavor, with a threshold of
     * 200230: version code 200231 or higher gives false, while a lower code or a missing package
     * gives true.
     */
    public static boolean checkIfNeedtoGoHiLockerPlayStore(@NonNull Context context) {
        String hiLockerPkg = "com.hilocker";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(hiLockerPkg, 0);
            return packageInfo.versionCode <= 200230;
        } catch (Exception e) {
        }
        return true;
    }
}
