// Stand-in for the Google Mobile Ads SDK (play-services-ads 17, not served here): InterstitialAd.
// loadAd answers onAdLoaded on the main looper (an empty ad unit id fails as an invalid
// request); show() of a loaded ad reports onAdOpened, then onAdClosed, and the ad is then no
// longer loaded. Nothing is drawn: there is no ad content to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        if (loading) {
            return;
        }
        loading = true;
        loaded = false;
        boolean valid = !TextUtils.isEmpty(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            loaded = valid;
            if (adListener == null) {
                return;
            }
            if (valid) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (adListener != null) {
                adListener.onAdOpened();
            }
        });
        main.post(() -> {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        });
    }
}
