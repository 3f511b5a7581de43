package com.obtetix.lib.ad.utils;

/**
 * Ad events handed on to the host app (see Config.getDetailAdMobCallback).
 */
public interface MADAdLoaderCallback {
    void onAdLoaded();

    void onAdLoadFailed(String error);

    void onAdClosed();

    void onAdClicked();

    void onAdOpened();

    void onAdImpression();
}
