package com.bralerix.plugin.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {
    /**
     * Decodes a raster resource with the largest power-of-two inSampleSize that still leaves both
     * sides at least the requested size, so a large image is not decoded in full.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
