package com.obtetix.lib.kika.glide;

import android.util.Log;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obtetix.lib.utils.LogUtils;

/**
 * The library's Glide helpers.
 */
public class ImeGlideModule {
    private static final String TAG = LogUtils.tag("Glide");

    /**
     * Logs failed loads and lets Glide go on as usual (both methods return false).
     */
    public static class ImeRequestListener<T, R> implements RequestListener<T, R> {
        @Override
        public boolean onException(Exception e, T model, Target<R> target, boolean isFirstResource) {
            Log.w(TAG, "could not load " + model, e);
            return false;
        }

        @Override
        public boolean onResourceReady(R resource, T model, Target<R> target, boolean isFromMemoryCache, boolean isFirstResource) {
            return false;
        }
    }
}
