/*
 * Generic base for the online wallpaper list adapters, holding rows of type T in mWallpaperList.
 * addAll appends rows under LIST_LOCK and refreshes the whole list. Subclasses create the holder
 * from the width, height and corner stored at construction and bind a row by position. They report
 * taps through the shared OnItemClickListener.
 */
package com.obtetix.lib.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.widget.AutoMoreRecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 基类
 */
public abstract class KikaWallpaperBaseOnlineListAdapter<T> extends AutoMoreRecyclerView.Adapter {

    /**
     * Lock held by addAll while it appends and notifies.
     */
    protected final Object LIST_LOCK = new Object();

    protected OnItemClickListener<T> mOnItemClickListener;
    protected boolean mDisableAdTag = false;

    protected int mWallpaperWidth = 0;
    protected int mWallpaperHeight = 0;
    protected int mWallpaperRadius = 0;

    protected List<T> mWallpaperList = new ArrayList<>();

    /**
     * Card width, height and radius stay 0 with this constructor.
     */
    public KikaWallpaperBaseOnlineListAdapter(boolean disableAdTag){
        this.mDisableAdTag = disableAdTag;
    }

    public KikaWallpaperBaseOnlineListAdapter(boolean disableAdTag,int wallpaperWidth,int wallpaperHeight,int radius){
        this.mDisableAdTag = disableAdTag;
        this.mWallpaperWidth = wallpaperWidth;
        this.mWallpaperHeight = wallpaperHeight;
        this.mWallpaperRadius = radius;
    }

    /**
     * 向列表末尾添加数据
     *
     * @param wallpaperInfos 列表数据
     */
    public void addAll(Collection<T> wallpaperInfos) {
        // A null collection is ignored; anything else goes after the existing rows, so earlier
        // positions keep their indices.
        if (null != wallpaperInfos) {
            synchronized (LIST_LOCK) {
                mWallpaperList.addAll(wallpaperInfos);
                notifyDataSetChanged();
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> l) {
        mOnItemClickListener = l;
    }

    @Override
    public int getNormalItemCount() {
        return mWallpaperList == null ? 0 : mWallpaperList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Forwards to the six-argument variant with the sizes given at construction, so subclasses
        // receive them as arguments.
        return onCreateNormalViewHolder(inflater, parent, viewType, mWallpaperWidth, mWallpaperHeight, mWallpaperRadius);
    }

    public  abstract RecyclerView.ViewHolder onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType,int width,int height,int corner);

    /**
     * The int is the row position; subclasses use it to index mWallpaperList.
     */
    public abstract void onBindNormalViewHolder(RecyclerView.ViewHolder viewHolder, int wallpaperType);

    public interface OnItemClickListener<T> {
        void onClick(View view, T wallpaper, int position);
    }
}
