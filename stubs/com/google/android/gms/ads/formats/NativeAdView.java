// Stand-in for the Google Mobile Ads SDK (play-services-ads 17, not served here): NativeAdView,
// the base of the views that bind a native ad. setNativeAd shows the ad's image in the media
// view, makes taps on the registered asset views report a click, and reports the impression.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class NativeAdView extends FrameLayout {
    private final Map<String, View> assetViews = new HashMap<>();
    private MediaView mediaView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setAssetView(String asset, View view) {
        assetViews.put(asset, view);
    }

    void setMediaViewAsset(MediaView view) {
        mediaView = view;
    }

    public void setNativeAd(NativeAd ad) {
        if (ad == null) {
            return;
        }
        if (mediaView != null) {
            mediaView.setBackground(ad.image.getDrawable());
        }
        for (View view : assetViews.values()) {
            if (view != null) {
                view.setOnClickListener(v -> ad.reportClick());
            }
        }
        ad.reportImpression();
    }
}
