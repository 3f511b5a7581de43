// Stand-in for the Google Mobile Ads SDK (play-services-ads 17, not served here):
// NativeAppInstallAdView, the layout root that binds an app-install ad to its asset views.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {
    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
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

    public void setIconView(View view) {
        setAssetView("icon", view);
    }

    public void setMediaView(MediaView view) {
        setMediaViewAsset(view);
    }
}
