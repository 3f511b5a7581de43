// Stand-in for the Facebook Audience Network SDK (audience-network-sdk 5.x, not served here):
// NativeBannerAd, a placeholder native banner ad (see NativeAdBase for how it loads).
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, AdIconView adIconView, List<View> clickableViews) {
        if (adIconView != null) {
            adIconView.setBackground(new ColorDrawable(0xFF9E9E9E));
        }
        registerViews(clickableViews);
    }
}
