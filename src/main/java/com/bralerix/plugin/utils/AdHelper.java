package com.bralerix.plugin.utils;

import com.bralerix.plugin.manager.App;
import com.obtetix.lib.ad.controllers.MADAdController;

/**
 * Loads and hands out the lucky-box ad through MADAdController, which caches it under its unit id.
 */
public class AdHelper {
    private static final String LUCKY_BOX_AD_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Read when the controller answers, so a load still in flight reports to the callback set
     * last, and to none after removeLuckyBoxAdCallback.
     */
    private static LoadAdCallback sLuckyBoxAdCallback;

    public interface LoadAdCallback {
        void onPreLoadSuccess();

        void onFail(Throwable error);

        void onAdClosed();
    }

    public static void preloadLuckyBoxAdmobAd(LoadAdCallback callback) {
        sLuckyBoxAdCallback = callback;
        MADAdController.getInstance().loadAdmobNativeAd(App.getContext(), LUCKY_BOX_AD_ID, new MADAdController.AdLoadCallBack() {
            @Override
            public void AdLoaded(Object ad) {
                if (sLuckyBoxAdCallback != null) {
                    sLuckyBoxAdCallback.onPreLoadSuccess();
                }
            }

            @Override
            public void AdFailed(String error) {
                if (sLuckyBoxAdCallback != null) {
                    sLuckyBoxAdCallback.onFail(new Exception(error));
                }
            }

            @Override
            public void AdClosed() {
                if (sLuckyBoxAdCallback != null) {
                    sLuckyBoxAdCallback.onAdClosed();
                }
            }
        }, false);
    }

    /**
     * Takes the loaded ad out of the cache, or returns null if none is loaded.
     */
    public static Object getCachedLuckyBoxAd() {
        return MADAdController.getInstance().getAdmobNativeAd(LUCKY_BOX_AD_ID);
    }

    public static void removeLuckyBoxAdCallback() {
        sLuckyBoxAdCallback = null;
    }
}
