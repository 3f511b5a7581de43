package com.bralerix.plugin.ad;

/**
 * AdListener with empty bodies, so a caller overrides only what it needs.
 */
public class SimpleAdListener implements AdListener {
    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdStartLoad(boolean b) {
    }

    @Override
    public void onAdLoadFailed() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdOpened() {
    }
}
