// Stand-in for the Google Mobile Ads SDK (play-services-ads 17, not served here): AdListener, the
// ad events of a load or a shown ad. Callers override the ones they need.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
