// Stand-in for the Google Mobile Ads SDK (play-services-ads 17, not served here):
// PublisherAdView, an Ad Manager banner. loadAd answers on the main looper: the view shows a
// placeholder text naming the ad unit id, in its first ad size, and reports onAdLoaded (an empty
// ad unit id fails as an invalid request). It reports one impression once loaded and attached.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

/**
 * Imitates an Ad Manager banner without any network request: loadAd ignores its request argument
 * and, once posted to the main looper, shows a text naming the ad unit id, sized only from the
 * first of setAdSizes, while the real view fetches a served ad that may fit any of the given
 * sizes.
 */
public class PublisherAdView extends FrameLayout {
    private AdSize[] adSizes;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private boolean destroyed;
    private boolean impressionReported;

    public PublisherAdView(Context context) {
        super(context);
    }

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        String unitId = adUnitId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (TextUtils.isEmpty(unitId)) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
                return;
            }
            TextView text = new TextView(getContext());
            text.setText("Ad " + unitId);
            text.setGravity(Gravity.CENTER);
            AdSize size = adSizes != null && adSizes.length > 0 ? adSizes[0] : null;
            float density = getResources().getDisplayMetrics().density;
            int width = size != null && size.getWidth() > 0 ? Math.round(size.getWidth() * density) : LayoutParams.MATCH_PARENT;
            int height = size != null && size.getHeight() > 0 ? Math.round(size.getHeight() * density) : LayoutParams.WRAP_CONTENT;
            removeAllViews();
            addView(text, new LayoutParams(width, height, Gravity.CENTER));
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
            reportImpressionIfShown();
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpressionIfShown();
    }

    private void reportImpressionIfShown() {
        if (loaded && !impressionReported && getWindowToken() != null) {
            impressionReported = true;
            if (adListener != null) {
                adListener.onAdImpression();
            }
        }
    }
}
