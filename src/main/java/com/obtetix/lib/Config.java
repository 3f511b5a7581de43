/*
 * Process-wide settings kept in static fields with no locking. Some setters also forward their
 * value to MADConfig (product name, launcher native id, default interstitial id), two only forward
 * (app defaults, icon), and the rest only store. Getters return what was last set. Until then they
 * return the field's initial value: null, false or 0.
 */
package com.obtetix.lib;

import android.support.annotation.ColorInt;

import com.obtetix.lib.ad.MADConfig;
import com.obtetix.lib.ad.utils.MADAdLoaderCallback;
import com.obtetix.lib.kika.managers.KikaWallpaperManager;
import com.obtetix.lib.ui.BaseDetailActivity;

/**
 * Settings the host app hands to the library. The ad ids, product name and app defaults are also
 * handed on to MADConfig, where the ad library reads them.
 */
public class Config {
    /**
     * Null until setProductName runs, and AdmobBrandInterstitialAcitivity shows this value as its
     * display string.
     */
    private static String sProductName;
    private static String sAdmobNativeIdLauncher;
    private static String sAdmobInsDefault;
    private static String sAdmobNativeIdDetailedView;
    @ColorInt
    private static int sAdInstallButtonColor;
    private static boolean sAdButtonWithAnimation;
    private static boolean sShowAdLabelInDetail;
    private static int sAdTextColor;
    private static int sAdTextSize;
    private static int sAdTextBgColor;
    private static boolean sShouldShowAuthor;
    private static boolean sEnableActivityTransition;
    private static BaseDetailActivity.LifecycleListener sDetailLifecycleListener;
    private static BaseDetailActivity.ClickEventListener sDetailClickEventListener;
    private static MADAdLoaderCallback sDetailAdMobCallback;
    private static KikaWallpaperManager.OnLockerWallpaperChangedListener sLockerWallpaperChangeListener;

    /**
     * Stored here and forwarded, so getProductName and MADConfig agree as long as only this setter
     * changes the name.
     */
    public static void setProductName(String productName) {
        sProductName = productName;
        MADConfig.setProductName(productName);
    }

    public static String getProductName() {
        return sProductName;
    }

    /**
     * Nothing is kept in this class; only MADConfig holds these values.
     */
    public static void setAppDefaults(String applicationId, int versionCode, String versionName) {
        MADConfig.setAppDefaults(applicationId, versionCode, versionName);
    }

    public static void setAppIconRes(int resId) {
        MADConfig.setAppIconRes(resId);
    }

    /**
     * Kept here and forwarded to MADConfig as the launcher native ad id.
     */
    public static void setAdmobNativeIdLauncher(String adId) {
        sAdmobNativeIdLauncher = adId;
        MADConfig.setAdmobNativeLauncherAdId(adId);
    }

    /**
     * Kept here and forwarded to MADConfig as the default splash interstitial id.
     */
    public static void setAdmobInsDefault(String adId) {
        sAdmobInsDefault = adId;
        MADConfig.setAdmobSplashInsDefaultAdId(adId);
    }

    public static String getAdmobInsDefault() {
        return sAdmobInsDefault;
    }

    /**
     * Unlike the other ad ids, this one is not forwarded to MADConfig. AdManager.updateDetailAdId
     * sets it to the theme store's or the common detail unit, and the last call wins.
     */
    public static void setAdmobNativeIdDetailedView(String adId) {
        sAdmobNativeIdDetailedView = adId;
    }

    public static String getAdmobNativeIdDetailedView() {
        return sAdmobNativeIdDetailedView;
    }

    /**
     * An ARGB color. Until it is set, the value is 0, which is fully transparent.
     */
    public static void setAdInstallButtonColor(@ColorInt int color) {
        sAdInstallButtonColor = color;
    }

    @ColorInt
    public static int getAdInstallButtonColor() {
        return sAdInstallButtonColor;
    }

    public static void setAdButtonWithAnimation(boolean withAnimation) {
        sAdButtonWithAnimation = withAnimation;
    }

    public static boolean getAdButtonWithAnimation() {
        return sAdButtonWithAnimation;
    }

    public static void setShowAdLabelInDetail(boolean show) {
        sShowAdLabelInDetail = show;
    }

    public static boolean getShowAdLabelInDetail() {
        return sShowAdLabelInDetail;
    }

    /**
     * The three values are always set together in one call.
     */
    public static void setAdText(@ColorInt int color, int size, @ColorInt int bgColor) {
        sAdTextColor = color;
        sAdTextSize = size;
        sAdTextBgColor = bgColor;
    }

    public static boolean getShouldShowAuthor() {
        return sShouldShowAuthor;
    }

    public static boolean isEnableActivityTransition() {
        return sEnableActivityTransition;
    }

    /**
     * Null until assigned, so callers must check before using it.
     */
    public static BaseDetailActivity.LifecycleListener getDetailLifecycleListener() {
        return sDetailLifecycleListener;
    }

    public static void setDetailClickEventListener(BaseDetailActivity.ClickEventListener listener) {
        sDetailClickEventListener = listener;
    }

    public static BaseDetailActivity.ClickEventListener getDetailClickEventListener() {
        return sDetailClickEventListener;
    }

    /**
     * Null until assigned, so callers must check before using it.
     */
    public static MADAdLoaderCallback getDetailAdMobCallback() {
        return sDetailAdMobCallback;
    }

    /**
     * Holds one listener only. A later call replaces the earlier one, and null clears it.
     */
    public static void setLockerWallpaperChangeListener(KikaWallpaperManager.OnLockerWallpaperChangedListener listener) {
        sLockerWallpaperChangeListener = listener;
    }

    public static KikaWallpaperManager.OnLockerWallpaperChangedListener getLockerWallpaperChangeListener() {
        return sLockerWallpaperChangeListener;
    }
}
