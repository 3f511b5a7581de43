// Stand-in for the Google Mobile Ads SDK (play-services-ads 17, not served here): NativeAd, the
// base of the placeholder native ads, and NativeAd.Image. The image is a plain grey; its Uri
// names a PNG of that grey in the app's cache directory, so Glide loads it without network. An
// ad reports one impression to its loader's AdListener when a NativeAdView first binds it, and a
// click when a registered asset view is tapped.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class NativeAd {
    final String adUnitId;
    final Image image;
    private final AdListener adListener;
    boolean destroyed;
    private boolean impressionReported;

    NativeAd(Context context, String adUnitId, AdListener adListener) {
        this.image = new Image(context);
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
        private static final int GREY = 0xFF9E9E9E;
        private final File file;

        Image(Context context) {
            file = new File(context.getCacheDir(), "native_ad_image.png");
            if (!file.exists()) {
                Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(GREY);
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        public Drawable getDrawable() {
            return new ColorDrawable(GREY);
        }

        public Uri getUri() {
            return Uri.fromFile(file);
        }
    }
}
