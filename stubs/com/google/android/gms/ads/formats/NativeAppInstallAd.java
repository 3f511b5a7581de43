// Stand-in for the Google Mobile Ads SDK (play-services-ads 17, not served here):
// NativeAppInstallAd, a placeholder app-install ad whose texts name its ad unit id.
package com.google.android.gms.ads.formats;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class NativeAppInstallAd extends NativeAd {
    /** Made by the stand-in AdLoader; adListener gets this ad's impression and clicks. */
    public NativeAppInstallAd(Context context, String adUnitId, AdListener adListener) {
        super(context, adUnitId, adListener);
    }

    public CharSequence getHeadline() {
        return "Ad " + adUnitId;
    }

    public CharSequence getBody() {
        return "Placeholder app-install ad for " + adUnitId;
    }

    public CharSequence getCallToAction() {
        return "Install";
    }

    public NativeAd.Image getIcon() {
        return image;
    }

    public void destroy() {
        destroyed = true;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
