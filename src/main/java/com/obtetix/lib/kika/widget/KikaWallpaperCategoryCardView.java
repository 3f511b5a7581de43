/*
 * Shows one wallpaper category as a card: callers set the title text themselves, and the
 * category's image goes to the inherited image loader together with the given listener.
 */
package com.obtetix.lib.kika.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obtetix.lib.kika.model.KikaWallpaperCategoryInfo;

/**
 * Card of a wallpaper category: its cover and title.
 */
public class KikaWallpaperCategoryCardView extends AbsCardView {

    public KikaWallpaperCategoryCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(CharSequence title) {
        mTitle.setText(title);
    }

    public void setResource(KikaWallpaperCategoryInfo category, ResourceReadyListener listener) {
        loadImage(category.image, listener);
    }
}
