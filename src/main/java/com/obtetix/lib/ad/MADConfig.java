/*
 * Holds the library's settings as static fields, most with a matching setter and getter: product
 * and app identity, debug and OEM flags, which clean-window ads to show, AdMob ad unit IDs,
 * analytics agent credentials and a custom settings activity. The host app writes them through the
 * setters and other library code reads them back through the getters. A few setters fan out: the
 * clean-window setters write both the insufficient-memory and uninstall-app values, and
 * setAdEnabled(false) also calls releaseAll on MADAdController.
 */
package com.obtetix.lib.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obtetix.lib.ad.controllers.MADAdController;

/**
 * Add ad feature
 */

public class MADConfig {
    @NonNull
    public static final String DEBUG_TAG = "clean_window_lib";

    /**
     * Returned by getProductName until setProductName is called.
     */
    private static String PRODUCT_NAME = "Unspecified";
    /**
     * Icon resource ID; 0 until setAppIconRes supplies one.
     */
    private static int ICON = 0;

    // App defaults
    private static String APPLICATION_ID = "";
    /**
     * Written by both setAppDefaults and setVersionCode, so whichever of the two runs last decides
     * the value.
     */
    private static int VERSION_CODE = 0;
    private static String VERSION_NAME = "";

    // Debugging properties
    private static boolean IS_DEBUG = false;
    // OEM specific
    private static boolean IS_OME = false;

    // Misc
    private static boolean IGNORE_KEYBOARD_STATE = false; // Do not check keyboard open / close status
    private static boolean IS_FIREBASE_ENABLED = false; // Use Firebase

    // Customize setting activity
    private static Class mCustomizeSettingClass = null;

    // Ad control
    private static boolean mAdEnabled = true;
    // AdMob ad id control
    @Nullable
    private static String ADMOB_SPLASH_INS_DEFAULT_AD_ID = "ca-app-pub-0000000000000000/0000000000";

    @Nullable
    private static String ADMOB_INTERSTITIAL_LAUNCHER_AD_ID = "ca-app-pub-0000000000000000/0000000000";

    @Nullable
    private static String ADMOB_NATIVE_LAUNCHER_AD_ID = "ca-app-pub-0000000000000000/1111111111";

    /**
     * The clean-window IDs from here down default to null, so their getters return null until
     * setCleanWindowAdId or a specific setter supplies a value.
     */
    @Nullable
    private static String ADMOB_INSUFFICIENT_MEM_AD_ID = null;

    @Nullable
    private static String ADMOB_INSUFFICIENT_MEM_FINISH_AD_ID = null;

    @Nullable
    private static String ADMOB_UNINSTALL_APP_AD_ID = null;

    @Nullable
    private static String ADMOB_UNINSTALL_APP_FINISH_AD_ID = null;

    @Nullable
    private static String ADMOB_INSUFFICIENT_MEM_NATIVE_AD_ID = null;

    @Nullable
    private static String ADMOB_UNINSTALL_APP_NATIVE_AD_ID = null;

    private static boolean SHOW_BATTERY_AD = false;
    private static boolean SHOW_INSUFFICIENT_MEM_AD = false; // During low memory show add
    private static boolean SHOW_UNINSTALL_APP_AD = false; // When uninstalling application, show ad
    /**
     * Only stored and returned here; code that reads getApplyShowInsufficientMemAdMaxShowCount
     * decides what the flag changes.
     */
    private static boolean APPLY_SHOW_INSUFFICIENT_MEM_AD_MAX_SHOW_COUNT = false;
    // Statistics / Analytics
    @Nullable
    private static String AGENT_APPKEY = null;
    /**
     * The agent key and secret stay null until their setters run.
     */
    @Nullable
    private static String AGENT_SECRET = null;

    public static void setProductName(String productName) {
        PRODUCT_NAME = productName;
    }

    public static String getProductName() {
        return PRODUCT_NAME;
    }

    /** set default app values */
    public static void setAppDefaults(
            String applicationId,
            int versionCode,
            String versionName) {
        // APPLICATION_ID and VERSION_NAME have no setters of their own, so this method is the only
        // way to change them.
        MADConfig.APPLICATION_ID = applicationId;
        MADConfig.VERSION_CODE = versionCode;
        MADConfig.VERSION_NAME = versionName;

    }

    public static String getApplicationId() {
        return APPLICATION_ID;
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }

    public static int getAppIconRes() {
        return ICON;
    }

    public static void setAppIconRes(int resId) {
        ICON = resId;
    }

    /**
     * Writes the same value to both flags, because getShowCleanWindow needs both on to return
     * true.
     */
    public static void setShowCleanWindow(boolean showAd) {
        setShowInsufficientMemAd(showAd);
        setShowUninstallAppAd(showAd);
    }

    /**
     * A VIP user on their first entry always gets false; otherwise both flags must be on. Example:
     * hasVipFlag true, isFirstEntry false and both flags true gives true, while hasVipFlag false
     * with only the uninstall flag true gives false.
     */
    public static boolean getShowCleanWindow(@NonNull Context context, boolean hasVipFlag, boolean isFirstEntry) {
        return (hasVipFlag && isFirstEntry)
                ? false
                : getShowInsufficientMemAd() && getShowUninstallAppAd();
    }

    public static void setShowInsufficientMemAd(boolean show) {
        SHOW_INSUFFICIENT_MEM_AD = show;
    }

    public static boolean getShowInsufficientMemAd() {
        return SHOW_INSUFFICIENT_MEM_AD;
    }

    public static void setShowUninstallAppAd(boolean show) {
        SHOW_UNINSTALL_APP_AD = show;
    }

    public static boolean getShowUninstallAppAd() {
        return SHOW_UNINSTALL_APP_AD;
    }

    public static void setApplyShowInsufficientMemAdMaxShowCount(boolean applyMaxCount) {
        APPLY_SHOW_INSUFFICIENT_MEM_AD_MAX_SHOW_COUNT = applyMaxCount;
    }

    public static boolean getApplyShowInsufficientMemAdMaxShowCount() {
        return APPLY_SHOW_INSUFFICIENT_MEM_AD_MAX_SHOW_COUNT;
    }

    public static void setIsDebug(boolean isDebug) {
        IS_DEBUG = isDebug;
    }

    public static boolean getIsDebug() {
        return IS_DEBUG;
    }

    public static void setIsOEM(boolean isOEM) {
        IS_OME = isOEM;
    }

    public static boolean getIsOEM() {
        return IS_OME;
    }

    /**
     * Writes one ID to both the insufficient-memory and uninstall-app slots; passing null clears
     * both.
     */
    public static void setCleanWindowAdId(@Nullable String adId) {
        setInsufficientMemAdId(adId);
        setUninstallAppAdId(adId);
    }

    /**
     * Same fan-out for the finish-screen IDs: both slots receive the same value.
     */
    public static void setCleanWindowFinishAdId(@Nullable String adId) {
        setInsufficientMemFinishAdId(adId);
        setUninstallAppFinishAdId(adId);
    }

    /**
     * Same fan-out for the native IDs: both slots receive the same value.
     */
    public static void setCleanWindowNativeAdId(@Nullable String adId) {
        setInsufficientMemNativeAdId(adId);
        setUninstallAppNativeAdId(adId);
    }

    /**
     * Unlike the clean-window IDs, this ID and the two launcher IDs below each have a single slot
     * shared with no other setter.
     */
    public static void setAdmobSplashInsDefaultAdId(@Nullable String adId) {
        MADConfig.ADMOB_SPLASH_INS_DEFAULT_AD_ID = adId;
    }

    public static String getAdmobSplashInsDefaultAdId() {
        return MADConfig.ADMOB_SPLASH_INS_DEFAULT_AD_ID;
    }

    public static void setAdmobInterstitialLauncherAdId(@Nullable String adId) {
        MADConfig.ADMOB_INTERSTITIAL_LAUNCHER_AD_ID = adId;
    }

    public static String getAdmobInterstitialLauncherAdId() {
        return MADConfig.ADMOB_INTERSTITIAL_LAUNCHER_AD_ID;
    }

    public static void setAdmobNativeLauncherAdId(@Nullable String adId) {
        MADConfig.ADMOB_NATIVE_LAUNCHER_AD_ID = adId;
    }

    public static String getAdmobNativeLauncherAdId() {
        return MADConfig.ADMOB_NATIVE_LAUNCHER_AD_ID;
    }

    public static void setInsufficientMemAdId(@Nullable String adId) {
        MADConfig.ADMOB_INSUFFICIENT_MEM_AD_ID = adId;
    }

    public static String getInsufficientMemAdId() {
        return MADConfig.ADMOB_INSUFFICIENT_MEM_AD_ID;
    }

    public static void setInsufficientMemNativeAdId(@Nullable String adId) {
        MADConfig.ADMOB_INSUFFICIENT_MEM_NATIVE_AD_ID = adId;
    }

    public static String getInsufficientMemNativeAdId() {
        return ADMOB_INSUFFICIENT_MEM_NATIVE_AD_ID;
    }

    public static void setInsufficientMemFinishAdId(@Nullable String adId) {
        MADConfig.ADMOB_INSUFFICIENT_MEM_FINISH_AD_ID = adId;
    }

    public static String getInsufficientMemFinishAdId() {
        return MADConfig.ADMOB_INSUFFICIENT_MEM_FINISH_AD_ID;
    }

    public static void setUninstallAppAdId(@Nullable String adId) {
        MADConfig.ADMOB_UNINSTALL_APP_AD_ID = adId;
    }

    public static String getUninstallAppAdId() {
        return  MADConfig.ADMOB_UNINSTALL_APP_AD_ID;
    }


    public static void setUninstallAppNativeAdId(@Nullable String adId) {
        MADConfig.ADMOB_UNINSTALL_APP_NATIVE_AD_ID = adId;
    }


    public static String getUninstallAppNativeAdId() {
        return ADMOB_UNINSTALL_APP_NATIVE_AD_ID;
    }

    public static void setUninstallAppFinishAdId(@Nullable String adId) {
        MADConfig.ADMOB_UNINSTALL_APP_FINISH_AD_ID = adId;
    }

    public static String getUninstallAppFinishAdId() {
        return  MADConfig.ADMOB_UNINSTALL_APP_FINISH_AD_ID;
    }

    public static void setShowBatteryAd(boolean show) {
        MADConfig.SHOW_BATTERY_AD = show;
    }

    public static boolean getShowBatteryAd() {
        return MADConfig.SHOW_BATTERY_AD;
    }

    public static void setAgentAppKey(String appKey) {
        MADConfig.AGENT_APPKEY = appKey;
    }

    public static String getAgentAppKey() {
        return AGENT_APPKEY;
    }

    public static void setAgentSecret(String secret) {
        MADConfig.AGENT_SECRET = secret;
    }

    public static String getAgentSecret() {
        return AGENT_SECRET;
    }

    public static void setVersionCode(int versionCode){
        MADConfig.VERSION_CODE = versionCode;
    }

    public static int getVersionCode() {
        return MADConfig.VERSION_CODE;
    }

    public static void setIgnoreKeyboardState(boolean ignore) {
        MADConfig.IGNORE_KEYBOARD_STATE = ignore;
    }

    public static boolean getIgnoreKeyboardState() {
        return MADConfig.IGNORE_KEYBOARD_STATE;
    }

    public static void setIsFirebaseEnabled(boolean enabled) {
        MADConfig.IS_FIREBASE_ENABLED = enabled;
    }

    public static boolean getIsFirebaseEnabled() {
        return MADConfig.IS_FIREBASE_ENABLED;
    }

    /**
     * Stored as given, null included; getCustomSettingActivity returns it unchanged, and it is
     * null until this is called.
     */
    public static void setCustomSettingActivity(Class<?> activityClass) {
        mCustomizeSettingClass = activityClass;
    }

    /**
     * for obtain user customsize setting
     */
    @Nullable
    public static Class getCustomSettingActivity() {
        return mCustomizeSettingClass;
    }

    /**
     * Disabling also calls releaseAll on the MADAdController singleton; enabling only sets the
     * flag and loads nothing here.
     */
    public static void setAdEnabled(boolean show) {
        MADConfig.mAdEnabled = show;
        if (!show) {
            MADAdController.getInstance().releaseAll();
        }
    }

    /**
     * Defaults to true, so ads count as enabled unless setAdEnabled(false) has been called.
     */
    public static boolean getAdEnabled() {
        return mAdEnabled;
    }
}
