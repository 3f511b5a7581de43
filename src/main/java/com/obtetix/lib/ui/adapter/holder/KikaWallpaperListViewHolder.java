/*
 * Binds wallpaper entries to a LockerCardView in a RecyclerView item and feeds the loaded
 * thumbnails into KikaWallpaperManager's cache. The factories inflate the locker promotion layout
 * without attaching it and pass the ad tag flag, plus an optional size and radius, to a
 * constructor that applies them once. Each bind first rewrites the model's image to its thumbnail
 * URL and hands the model to the card. It then caches the drawable the card reports under that
 * same URL.
 */
package com.obtetix.lib.ui.adapter.holder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.R;
import com.obtetix.lib.kika.managers.KikaWallpaperManager;
import com.obtetix.lib.kika.model.KikaWallpaperInfo;
import com.obtetix.lib.kika.widget.AbsCardView;
import com.obtetix.lib.kika.widget.LockerCardView;

public class KikaWallpaperListViewHolder extends RecyclerView.ViewHolder {
    private static final int LAYOUT = R.layout.item_locker_promotion;
    public LockerCardView mLauncherCard;

    public static KikaWallpaperListViewHolder holder(LayoutInflater inflater, ViewGroup parent, boolean disableAdTag) {
        return new KikaWallpaperListViewHolder(inflater.inflate(LAYOUT, parent, false), disableAdTag);
    }

    public static KikaWallpaperListViewHolder holder(LayoutInflater inflater, ViewGroup parent,
                                           boolean disableAdTag, int width, int height, int radius) {
        return new KikaWallpaperListViewHolder(inflater.inflate(LAYOUT, parent, false), disableAdTag, width, height, radius);
    }

    public KikaWallpaperListViewHolder(View v, boolean disableAdTag) {
        super(v);
        mLauncherCard = (LockerCardView) v.findViewById(R.id.item);
        if (mLauncherCard != null) {
            mLauncherCard.setDisableAdTag(disableAdTag);
        }
    }

    /**
     * A positive radius replaces the card's radius. Size is overridden only when width and height
     * are both positive, so 200 by 0 keeps the layout's size.
     */
    public KikaWallpaperListViewHolder(View v, boolean disableAdTag,
                                       int width, int height, int radius) {
        super(v);
        mLauncherCard = (LockerCardView) v.findViewById(R.id.item);
        if (mLauncherCard != null) {
            mLauncherCard.setDisableAdTag(disableAdTag);
            if (radius > 0) {
                mLauncherCard.setRadius(radius);
            }
            if (width > 0 && height > 0) {
                ViewGroup.LayoutParams layoutParams = mLauncherCard.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = width;
                mLauncherCard.setLayoutParams(layoutParams);
            }
        }
    }

    public void setResource(@NonNull KikaWallpaperInfo recommend) {
        // The chained assignment points the model's image at the thumbnail URL before the card
        // receives it. The local copy is what the listener captures as the cache key, so the key
        // stays the same even if the model's image is reassigned later.
        String thumbnailUrl = recommend.image = recommend.getThumbnailUrl();
        mLauncherCard.setResource(recommend, new AbsCardView.ResourceReadyListener() {
            @Override
            public void onResourceReady(Drawable drawable) {
                // Runs when the card invokes the listener with its drawable, storing it under the
                // URL captured at bind time.
                KikaWallpaperManager.setCachedThumbnails(drawable, thumbnailUrl);
            }
        });
    }


}
