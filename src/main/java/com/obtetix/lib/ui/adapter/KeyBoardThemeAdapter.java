/*
 * Recycler adapter for a grid of keyboard theme cards built from Recommend rows. Callers feed rows
 * through addAll, which appends to what is already shown, and receive card taps through the
 * OnItemClickListener. Card width, height and corner radius are fixed at construction and passed
 * to every new KeyboardThemeViewHolder.
 */
package com.obtetix.lib.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.widget.AutoMoreRecyclerView;
import com.obtetix.lib.ui.adapter.holder.KeyboardThemeViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class KeyBoardThemeAdapter extends AutoMoreRecyclerView.Adapter {

    private final Object mObject = new Object();
    private OnItemClickListener mOnItemClickListener;
    private boolean mDisableAdTag = false;

    protected int mThemeWidth = 0;
    protected int mThemeHeight = 0;
    protected int mThemeRadius = 0;

    private List<Recommend> mThemeList = new ArrayList<>();

    /**
     * Context and itemWidth are not kept. Theme width, height and radius stay 0 with this
     * constructor and reach the holder as 0.
     */
    public KeyBoardThemeAdapter(Context context, int itemWidth, boolean disableAdTag){
        this.mDisableAdTag = disableAdTag;
    }

    public KeyBoardThemeAdapter(Context context, int itemWidth, boolean disableAdTag, int themeWidth, int themeHeight, int corner){
        this.mDisableAdTag = disableAdTag;
        this.mThemeHeight = themeHeight;
        this.mThemeWidth = themeWidth;
        this.mThemeRadius = corner;
    }

    /**
     * Appends rather than replaces, so passing the same page twice shows those rows twice. A null
     * collection is ignored, and the lock covers the append and the refresh together.
     */
    public void addAll(Collection<Recommend> recommend) {
        if (null != recommend) {
            synchronized (mObject) {
                mThemeList.addAll(recommend);
                notifyDataSetChanged();
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return KeyboardThemeViewHolder.holder(inflater, parent, mDisableAdTag, mThemeWidth, mThemeHeight, mThemeRadius);
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Recommend recommend = mThemeList.get(position);
        KeyboardThemeViewHolder launcherViewHolder = (KeyboardThemeViewHolder) holder;
        launcherViewHolder.setResource(recommend);
        // The position is captured at bind time and handed to the listener with the row. Rows are
        // only ever appended, so earlier positions never shift under a bound card.
        launcherViewHolder.themeCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onClick(v, recommend, position);
                }
            }
        });
    }

    @Override
    public int getNormalItemCount() {
        return mThemeList == null ? 0 : mThemeList.size();
    }

    public interface OnItemClickListener {
        void onClick(View view, Recommend recommend, int position);
    }
}
