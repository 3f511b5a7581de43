package com.bralerix.plugin.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obtetix.lib.Config;
import com.obtetix.lib.ad.controllers.MADAdController;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.AdListener;
import com.bralerix.plugin.ad.AdmobNativeAdLoader;
import com.bralerix.plugin.utils.FirebaseRemoteConfigManager;
import com.bralerix.plugin.utils.ad.AdsSwitchController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Owns the opening ad: an AdMob native ad loaded into MADAdController's cache under the main ad id
 * and shown full screen by SplashInterstitialActivity. Also holds the AdMob unit ids.
 */
public class AdManager {
    private static final String ADMOB_PUBLISHER = "ca-app-pub-0000000000000000/";

    /**
     * One AdMob unit per AdConstants.AdUnit, in its declaration order (index = ordinal); the full
     * id comes from getAdUnitId.
     */
    public static final List<String> mAdmobAdUintId = new ArrayList<>();

    static {
        for (AdConstants.AdUnit unit : AdConstants.AdUnit.values()) {
            mAdmobAdUintId.add(String.format(Locale.US, "%010d", unit.ordinal() + 1));
        }
    }

    private static final AdManager sInstance = new AdManager();

    private boolean mLoading;
    private AdListener mLoadListener;
    private AdListener mShowListener;

    public static AdManager getInstance() {
        return sInstance;
    }

    public static String getAdUnitId(String unit) {
        return ADMOB_PUBLISHER + unit;
    }

    public static String getMainAdId(Context context) {
        return getAdUnitId(mAdmobAdUintId.get(AdConstants.AdUnit.Ins_splash.ordinal()));
    }

    /**
     * The detail screens' native ad: the theme store's own unit while true, the common one else.
     */
    public static void updateDetailAdId(boolean themeStore) {
        AdConstants.AdUnit unit = themeStore ? AdConstants.AdUnit.Native_Detail_Theme_Store : AdConstants.AdUnit.Native_Detail;
        Config.setAdmobNativeIdDetailedView(getAdUnitId(mAdmobAdUintId.get(unit.ordinal())));
    }

    /**
     * At process start: applies the remote switch main_ad_enable to all ads, then preloads the
     * opening ad.
     */
    public void init() {
        if (!FirebaseRemoteConfigManager.getInstance().getMainAdEnabled()) {
            AdsSwitchController.getInstance().switchOffAds();
        }
        loadMainAd(null, null);
    }

    public boolean isOpeningAdLoading() {
        return mLoading;
    }

    public boolean isOpeningAdReady() {
        return MADAdController.getInstance().isAdmobNativeAdLoaded(getMainAdId(App.getContext()));
    }

    /**
     * listener hears onAdLoaded or onAdLoadFailed; it replaces the listener of a load already
     * running. The result also goes out as the local broadcast ad_loaded or ad_failed_to_load.
     */
    public void loadMainAd(Activity activity, AdListener listener) {
        mLoadListener = listener;
        if (isOpeningAdReady()) {
            if (listener != null) {
                listener.onAdLoaded();
            }
            return;
        }
        if (mLoading) {
            return;
        }
        mLoading = true;
        final Context context = App.getContext();
        MADAdController.getInstance().loadAdmobNativeAd(context, getMainAdId(context), new MADAdController.AdLoadCallBack() {
            @Override
            public void AdLoaded(Object ad) {
                onLoadResult(context, AdConstants.ACTION_AD_LOADED);
            }

            @Override
            public void AdFailed(String error) {
                onLoadResult(context, AdConstants.ACTION_AD_FAILED_TO_LOAD);
            }

            @Override
            public void AdClicked() {
                if (mShowListener != null) {
                    mShowListener.onAdClicked();
                }
            }
        }, false);
    }

    private void onLoadResult(Context context, String action) {
        mLoading = false;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
        AdListener listener = mLoadListener;
        mLoadListener = null;
        if (listener == null) {
            return;
        }
        if (AdConstants.ACTION_AD_LOADED.equals(action)) {
            listener.onAdLoaded();
        } else {
            listener.onAdLoadFailed();
        }
    }

    /**
     * Shows the loaded opening ad in SplashInterstitialActivity, started for requestCode; listener
     * then hears onAdOpened and, when that screen closes, onAdClosed. With no ad loaded it hears
     * onAdLoadFailed.
     */
    public void showMainAd(Activity activity, AdListener listener, boolean showBrand, int requestCode) {
        if (AdmobNativeAdLoader.showAd(activity, showBrand, requestCode)) {
            mShowListener = listener;
            listener.onAdOpened();
        } else {
            listener.onAdLoadFailed();
        }
    }

    /**
     * Called by SplashInterstitialActivity when it finishes.
     */
    public void onMainAdClosed() {
        AdListener listener = mShowListener;
        mShowListener = null;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
