// Stand-in for the Facebook Audience Network SDK (audience-network-sdk 5.x, not served here):
// NativeAdBase, the base of native ads. loadAd answers onAdLoaded(this) on the main looper
// with placeholder texts naming the placement id (an empty placement id reports onError). The
// texts are there once loaded, as with the real SDK. Once views are registered, taps on the
// clickable ones report onAdClicked, and the first registration reports the impression.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private NativeAdListener adListener;
    private boolean loaded;
    private boolean destroyed;
    private boolean impressionLogged;
    private final List<View> registeredViews = new ArrayList<>();

    NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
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
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded(this);
            }
        });
    }

    @Override
    public void destroy() {
        unregisterView();
        destroyed = true;
        loaded = false;
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    void registerViews(List<View> clickableViews) {
        unregisterView();
        if (!loaded) {
            return;
        }
        if (clickableViews != null) {
            for (View view : clickableViews) {
                if (view != null) {
                    view.setOnClickListener(v -> {
                        if (adListener != null) {
                            adListener.onAdClicked(this);
                        }
                    });
                    registeredViews.add(view);
                }
            }
        }
        if (!impressionLogged) {
            impressionLogged = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!destroyed && adListener != null) {
                    adListener.onLoggingImpression(this);
                }
            });
        }
    }

    public String getAdvertiserName() {
        return loaded ? "Ad " + placementId : null;
    }

    public String getAdBodyText() {
        return loaded ? "Placeholder native banner ad for " + placementId : null;
    }

    public boolean hasCallToAction() {
        return loaded;
    }

    public String getAdCallToAction() {
        return loaded ? "Install" : null;
    }
}
