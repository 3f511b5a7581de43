// Stand-in for the Google Mobile Ads SDK (play-services-ads 17, not served here): AdLoader, the
// native ad loader. loadAd answers on the main looper, with no network: an app-install
// placeholder ad when forAppInstallAd was registered, else a content placeholder ad, then the
// AdListener's onAdLoaded. An empty ad unit id or no registered format fails as an invalid
// request. The native ad options change nothing (no images, video or AdChoices badge here).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public final class AdLoader {
    private final Context context;
    private final String adUnitId;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private final NativeContentAd.OnContentAdLoadedListener contentListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        context = builder.context;
        adUnitId = builder.adUnitId;
        appInstallListener = builder.appInstallListener;
        contentListener = builder.contentListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId) || (appInstallListener == null && contentListener == null)) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
                return;
            }
            if (appInstallListener != null) {
                appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd(context, adUnitId, adListener));
            } else {
                contentListener.onContentAdLoaded(new NativeContentAd(context, adUnitId, adListener));
            }
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public static final class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
