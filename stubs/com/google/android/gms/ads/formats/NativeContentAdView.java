// Stand-in for the Google Mobile Ads SDK (play-services-ads 17, not served here):
// NativeContentAdView, the layout root that binds a content ad to its asset views.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeContentAdView extends NativeAdView {
    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        setAssetView("headline", view);
    }

    public void setBodyView(View view) {
        setAssetView("body", view);
    }

    public void setCallToActionView(View view) {
        setAssetView("callToAction", view);
    }

    public void setLogoView(View view) {
        setAssetView("logo", view);
    }

    public void setMediaView(MediaView view) {
        setMediaViewAsset(view);
    }
}
