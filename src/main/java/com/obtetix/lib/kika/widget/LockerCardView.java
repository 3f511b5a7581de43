package com.obtetix.lib.kika.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.obtetix.lib.R;
import com.obtetix.lib.kika.model.KikaWallpaperInfo;
import com.obtetix.lib.kika.model.Recommend;

/**
 * Card of a recommended launcher or locker: its picture and name, or its animated preview; also
 * the card of a wallpaper's picture.
 */
public class LockerCardView extends AbsCardView {

    public LockerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResource(Recommend recommend) {
        setResource(recommend, false);
    }

    /**
     * With playGif the preview GIF plays over the picture, when the recommend has one.
     */
    public void setResource(Recommend recommend, boolean playGif) {
        mTitle.setText(recommend.name);
        if (playGif && !TextUtils.isEmpty(recommend.imgPreviewGif)) {
            Glide.with(getContext())
                    .load(recommend.imgPreviewGif)
                    .thumbnail(Glide.with(getContext()).load(recommend.image))
                    .placeholder(R.color.image_place_holder)
                    .dontAnimate()
                    .centerCrop()
                    .into(mImage);
        } else {
            Glide.with(getContext())
                    .load(recommend.image)
                    .asBitmap()
                    .placeholder(R.color.image_place_holder)
                    .centerCrop()
                    .into(mImage);
        }
    }

    public void setResource(KikaWallpaperInfo wallpaper, ResourceReadyListener listener) {
        loadImage(wallpaper.image, listener);
    }
}
