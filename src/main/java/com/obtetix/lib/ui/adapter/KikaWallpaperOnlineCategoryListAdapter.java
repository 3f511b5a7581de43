/*
 * Binds wallpaper category rows to KikaWallpaperCategoryListViewHolder cards. It reuses the base
 * adapter's list, append logic and size forwarding. It supplies only the holder creation and the
 * binding, including the click wiring on each card.
 */
package com.obtetix.lib.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.model.KikaWallpaperCategoryInfo;
import com.obtetix.lib.ui.adapter.holder.KikaWallpaperCategoryListViewHolder;

/**
 * kika在线壁纸分类列表
 */
public class KikaWallpaperOnlineCategoryListAdapter extends KikaWallpaperBaseOnlineListAdapter<KikaWallpaperCategoryInfo> {

    public KikaWallpaperOnlineCategoryListAdapter(boolean disableAdTag) {
        super(disableAdTag);
    }

    public KikaWallpaperOnlineCategoryListAdapter(boolean disableAdTag,int wallpaperWidth,int wallpaperHeight,int radius) {
        super(disableAdTag,wallpaperWidth,wallpaperHeight,radius);
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType, int width, int height, int corner) {
        // Sizes arrive through the base class's forwarding; the ad-tag flag is read from the base
        // field.
        return KikaWallpaperCategoryListViewHolder.holder(inflater, parent, mDisableAdTag,width,height,corner);
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        final KikaWallpaperCategoryInfo wallpaperInfo = mWallpaperList.get(position);
        KikaWallpaperCategoryListViewHolder normalViewHolder = (KikaWallpaperCategoryListViewHolder) holder;
        // Copies url into image on the stored object itself before the holder gets it, and does so
        // again each time the row is bound.
        wallpaperInfo.image = wallpaperInfo.url;
        normalViewHolder.setResource(wallpaperInfo);
        // The click goes through the holder's setCardClickListener. The captured position is the
        // bind-time index, which stays valid because the base only appends.
        normalViewHolder.setCardClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onClick(v, wallpaperInfo, position);
                }
            }
        });
    }

    /**
     * The base's listener for categories, so setOnItemClickListener takes it.
     */
    public interface OnItemClickListener extends KikaWallpaperBaseOnlineListAdapter.OnItemClickListener<KikaWallpaperCategoryInfo> {
        void onClick(View view, KikaWallpaperCategoryInfo wallpaper, int position);
    }
}
