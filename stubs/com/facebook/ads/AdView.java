// Stand-in for the Facebook Audience Network SDK (audience-network-sdk 5.x, not served here): AdView, a
// banner. loadAd answers on the main looper: the view shows a placeholder text naming the
// placement id, in the given size, and reports onAdLoaded(this) (an empty placement id reports
// onError). It reports one impression once loaded and attached.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;
    private boolean loaded;
    private boolean destroyed;
    private boolean impressionLogged;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (TextUtils.isEmpty(placementId)) {
                if (adListener != null) {
                    adListener.onError(this, new AdError("No placement id"));
                }
                return;
            }
            TextView text = new TextView(getContext());
            text.setText("Ad " + placementId);
            text.setGravity(Gravity.CENTER);
            float density = getResources().getDisplayMetrics().density;
            int width = adSize != null && adSize.getWidth() > 0 ? Math.round(adSize.getWidth() * density) : LayoutParams.MATCH_PARENT;
            int height = adSize != null && adSize.getHeight() > 0 ? Math.round(adSize.getHeight() * density) : LayoutParams.WRAP_CONTENT;
            removeAllViews();
            addView(text, new LayoutParams(width, height, Gravity.CENTER));
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded(this);
            }
            logImpressionIfShown();
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logImpressionIfShown();
    }

    private void logImpressionIfShown() {
        if (loaded && !impressionLogged && getWindowToken() != null) {
            impressionLogged = true;
            if (adListener != null) {
                adListener.onLoggingImpression(this);
            }
        }
    }
}
