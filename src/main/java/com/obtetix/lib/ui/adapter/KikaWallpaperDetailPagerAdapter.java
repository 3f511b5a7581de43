/*
 * Builds one ImageView per wallpaper page on demand, adds it to the pager and removes it when the
 * page is dropped; the view itself serves as the page key. Glide loads the full image into it,
 * with the cached thumbnail as placeholder.
 */
package com.obtetix.lib.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obtetix.lib.kika.managers.KikaWallpaperManager;
import com.obtetix.lib.kika.model.KikaWallpaperInfo;

import java.util.List;

/**
 * One page a wallpaper: its full-size picture, with the list card's thumbnail (when still cached)
 * shown until the picture has loaded.
 */
public class KikaWallpaperDetailPagerAdapter extends PagerAdapter {
    private final Context mContext;
    /**
     * Held as given rather than copied; the page count follows its size whenever the pager asks.
     */
    private final List<KikaWallpaperInfo> mWallpapers;

    public KikaWallpaperDetailPagerAdapter(Context context, List<KikaWallpaperInfo> wallpapers) {
        mContext = context;
        mWallpapers = wallpapers;
    }

    @Override
    public int getCount() {
        return mWallpapers.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        KikaWallpaperInfo wallpaper = mWallpapers.get(position);
        ImageView page = new ImageView(mContext);
        Glide.with(mContext)
                .load(wallpaper.getImgUrl())
                .placeholder(KikaWallpaperManager.getCachedThumbnails(wallpaper.getThumbnailUrl()))
                .centerCrop()
                .into(page);
        // The page must be in the container before it is returned, as PagerAdapter requires.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object page) {
        container.removeView((View) page);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object page) {
        // Matches because instantiateItem returns the very ImageView it added.
        return view == page;
    }
}
