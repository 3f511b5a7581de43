// Stand-in for the Google Mobile Ads SDK (play-services-ads 17, not served here):
// PublisherInterstitialAd, an Ad Manager interstitial. It behaves as the stand-in
// InterstitialAd: loadAd answers onAdLoaded on the main looper, show() of a loaded ad reports
// onAdOpened then onAdClosed, and a shown ad is no longer loaded.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class PublisherInterstitialAd {
    private final InterstitialAd ad;

    public PublisherInterstitialAd(Context context) {
        ad = new InterstitialAd(context);
    }

    public void setAdUnitId(String adUnitId) {
        ad.setAdUnitId(adUnitId);
    }

    public void setAdListener(AdListener listener) {
        ad.setAdListener(listener);
    }

    public boolean isLoading() {
        return ad.isLoading();
    }

    public boolean isLoaded() {
        return ad.isLoaded();
    }

    public void loadAd(PublisherAdRequest request) {
        ad.loadAd(new AdRequest.Builder().build());
    }

    public void show() {
        ad.show();
    }
}
