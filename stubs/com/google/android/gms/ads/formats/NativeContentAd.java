// Stand-in for the Google Mobile Ads SDK (play-services-ads 17, not served here):
// NativeContentAd, a placeholder content ad whose texts name its ad unit id.
package com.google.android.gms.ads.formats;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class NativeContentAd extends NativeAd {
    /** Made by the stand-in AdLoader; adListener gets this ad's impression and clicks. */
    public NativeContentAd(Context context, String adUnitId, AdListener adListener) {
        super(context, adUnitId, adListener);
    }

    public CharSequence getHeadline() {
        return "Ad " + adUnitId;
    }

    public CharSequence getBody() {
        return "Placeholder content ad for " + adUnitId;
    }

    public CharSequence getCallToAction() {
        return "Open";
    }

    public NativeAd.Image getLogo() {
        return image;
    }

    public void destroy() {
        destroyed = true;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
