/*
 * Process-wide singleton that holds shared ad state: a block flag, a one-slot cache of a
 * prefetched native ad for the detail view, and a main-thread Handler for delayed prefetching.
 * lazyLoadAdmobNativeAdmob posts a runnable that requests the detail-view unit after 100 ms and
 * stores the result in the slot. getSaveDetailAd takes the ad out and empties the slot.
 * removeAdmobNativeAdRunnableCallbacks cancels a prefetch that has not run yet, for callers that
 * load their own ad.
 */
package com.obtetix.lib.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.formats.NativeAd;
import com.obtetix.lib.App;
import com.obtetix.lib.Config;
import com.obtetix.lib.ad.MADApp;
import com.obtetix.lib.ad.controllers.MADAdController;
import com.obtetix.lib.utils.LogUtils;

public class AdsManager {

    private static final String TAG = LogUtils.tag("AdsM");

    private boolean isAdBlocked = false;;

    private static AdsManager sInstance;

    private NativeAd saveDetailAd;

    private Handler mHandler;

    /**
     * Double-checked creation: only the first caller's context reaches the constructor, and the
     * constructor does not keep it.
     */
    public static AdsManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AdsManager.class) {
                if (sInstance == null) {
                    sInstance = new AdsManager(context);
                }
            }
        }

        return sInstance;
    }

    private AdsManager(Context context) {
        isAdBlocked = false;
    }

    public boolean isAdMobInited() {
        return MADApp.isAdMobAdInited();
    }

    public boolean shouldBlockAds() {
        return isAdBlocked;
    }

    /**
     * Reads the unit id when it runs, not when it is posted.
     */
    private Runnable mAdmobNativeAdRunnable = new Runnable() {
        @Override
        public void run() {
            loadAdmobNativeAd(App.getContext(), Config.getAdmobNativeIdDetailedView());
        }
    };

    private void loadAdmobNativeAd(Context context, final String id) {
            // Does nothing when AdMob is not initialised or the id is empty; there is no retry.
            if (AdsManager.getInstance(App.getContext()).isAdMobInited() && !TextUtils.isEmpty(id)) {
                MADAdController.getInstance().loadAdmobNativeAd(context, id, new MADAdController.AdLoadCallBack() {
                    @Override
                    public void AdStart() {

                    }

                    @Override
                    public void AdLoaded(Object ad) {
                        if (MADAdController.getInstance().isAdmobNativeAdLoaded(id)) {
                            // Replaces any ad still in the slot, so at most one prefetched ad is
                            // held.
                            saveDetailAd = MADAdController.getInstance().getAdmobNativeAd(id);
                        }
                    }

                    @Override
                    public void AdFailed(String errorCode) {
                    }

                    @Override
                    public void AdClosed() {
                    }

                    @Override
                    public void AdClicked() {
                    }

                    @Override
                    public void AdOpened() {
                    }

                    @Override
                    public void AdImpression() {

                    }
                }, false, 0);
            }
    }

    /**
     * The Handler uses the main looper, so the load runs on the main thread whoever calls this;
     * each call queues another run, as nothing removes earlier posts here.
     */
    public void lazyLoadAdmobNativeAdmob() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.postDelayed(mAdmobNativeAdRunnable, 100);
    }

    /**
     * Removes every pending post of the runnable; does nothing if lazyLoadAdmobNativeAdmob was
     * never called.
     */
    public void removeAdmobNativeAdRunnableCallbacks() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mAdmobNativeAdRunnable);
        }
    }

    /**
     * Hands the saved ad out once: the caller owns it from then on (a detail screen destroys it
     * when it closes). Null until a load has saved one.
     */
    public NativeAd getSaveDetailAd() {
        NativeAd ad = saveDetailAd;
        saveDetailAd = null;
        return ad;
    }

    private long savedFragmentAdsStartTime = 0;
    public long getSavedFragmentAdsStartTime() {
        return savedFragmentAdsStartTime;
    }

    /**
     * if title of ad is forbidden or not
     */
    public boolean isForbiddenTitle(String title) {
        // Case-insensitive substring test: a title of "Best KEYBOARD" returns true, "Fonts"
        // returns false, and null returns false.
        if (title == null || !title.toLowerCase().contains("keyboard")) {
            return false;
        }
        return true;
    }
}
