/*
 * Binds individual online wallpapers to KikaWallpaperListViewHolder cards, on top of the base
 * adapter's list and append logic. Each bound card reports taps with its wallpaper and row
 * position.
 */
package com.obtetix.lib.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.model.KikaWallpaperInfo;
import com.obtetix.lib.ui.adapter.holder.KikaWallpaperListViewHolder;

/**
 * kika在线壁纸列表
 */
public class KikaWallpaperOnlineListAdapter extends KikaWallpaperBaseOnlineListAdapter<KikaWallpaperInfo>{

    public KikaWallpaperOnlineListAdapter(boolean disableAdTag) {
        super(disableAdTag);
    }

    public KikaWallpaperOnlineListAdapter(boolean disableAdTag,int wallpaperWidth,int wallpaperHeight,int radius) {
        super(disableAdTag,wallpaperWidth,wallpaperHeight,radius);
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType, int width, int height, int corner) {
        // Sizes arrive through the base class's forwarding; the ad-tag flag is read from the base
        // field.
        return KikaWallpaperListViewHolder.holder(inflater, parent, mDisableAdTag,width,height,corner);
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        final KikaWallpaperInfo wallpaperInfo = mWallpaperList.get(position);
        KikaWallpaperListViewHolder normalViewHolder = (KikaWallpaperListViewHolder) holder;
        normalViewHolder.setResource(wallpaperInfo);
        // The listener on the holder's mLauncherCard view is replaced on every bind, so a recycled
        // holder reports only the row it now shows.
        normalViewHolder.mLauncherCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onClick(v, wallpaperInfo, position);
                }
            }
        });
    }
}
