// Stand-in for the Google Mobile Ads SDK (play-services-ads 17, not served here): NativeAd, the
// base of the placeholder native ads, and NativeAd.Image. The image is a plain colour; its Uri
// names a framework drawable through the app's own package (android.resource://<app>/<id>), so
// Glide loads it without network. An ad reports one impression to its loader's AdListener when
// a NativeAdView first binds it, and a click when a registered asset view is tapped.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public abstract class NativeAd {
    final String adUnitId;
    final Image image;
    private final AdListener adListener;
    boolean destroyed;
    private boolean impressionReported;

    NativeAd(Context context, String adUnitId, AdListener adListener) {
        this.image = new Image(context.getPackageName());
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    void reportImpression() {
        if (destroyed || impressionReported) {
            return;
        }
        impressionReported = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && adListener != null) {
                adListener.onAdImpression();
            }
        });
    }

    void reportClick() {
        if (!destroyed && adListener != null) {
            adListener.onAdClicked();
        }
    }

    public static class Image {
        private final String packageName;

        Image(String packageName) {
            this.packageName = packageName;
        }

        public Drawable getDrawable() {
            return new ColorDrawable(0xFF9E9E9E);
        }

        public Uri getUri() {
            return Uri.parse("android.resource://" + packageName + "/" + android.R.drawable.sym_def_app_icon);
        }
    }
}
