/*
 * Recycler adapter for launcher recommendation cards; each row can switch between a still preview
 * and an animated gif. addAll replaces all rows. showPreviewGif sets which rows should animate and
 * refreshes only those whose state changed, and escapePreviewGif stops a single one.
 * onBindNormalViewHolder reads the gif set to tell each holder whether to play, wires the card
 * tap, and reports every bind to an optional observer. mObject guards the row list and the gif set
 * in the three mutating methods.
 */
package com.obtetix.lib.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.widget.AutoMoreRecyclerView;
import com.obtetix.lib.ui.adapter.holder.LauncherListViewHolder;
import com.obtetix.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LauncherListAdapter extends AutoMoreRecyclerView.Adapter {


    protected final Object mObject = new Object();

    protected OnItemClickListener mOnItemClickListener;
    private LauncherItemBindObserver mItemBindObserver;

    protected boolean mDisableAdTag = false;

    protected int mCardWidth = 0;
    protected int mCardHeight = 0;
    protected int mCardRadius = 0;

    /**
     * Recommends currently set to play their gif. Membership is checked with equals, and the set
     * is kept across addAll.
     */
    private List<Recommend> mPreviewGifList;

    protected List<Recommend> mLauncherList = new ArrayList<>();

    protected final ViewUtils.AdTagPosition mAdPosition;

    /**
     * Context and itemWidth are not kept, and card sizes stay 0 with this constructor.
     */
    public LauncherListAdapter(Context context, int itemWidth, boolean disableAdTag, @NonNull ViewUtils.AdTagPosition adPosition) {
        this.mDisableAdTag = disableAdTag;
        this.mAdPosition = adPosition;
        mPreviewGifList = new ArrayList<>();

    }

    public LauncherListAdapter(int itemWidth, boolean disableAdTag, @NonNull ViewUtils.AdTagPosition adPosition, int cardWidth,int cardHeight,int cardRadius) {
        this.mDisableAdTag = disableAdTag;
        this.mAdPosition = adPosition;
        mPreviewGifList = new ArrayList<>();

        this.mCardWidth = cardWidth;
        this.mCardHeight = cardHeight;
        this.mCardRadius = cardRadius;
    }

    /**
     * Shorthand that places the ad tag bottom-right and leaves card sizes at 0.
     */
    public LauncherListAdapter(Context context, int itemWidth, boolean disableAdTag) {
        this(context, itemWidth, disableAdTag, ViewUtils.AdTagPosition.BOTTOM_RIGHT);
    }

    public void addAll(Collection<Recommend> recommend) {
        if (null != recommend) {
            synchronized (mObject) {
                // The fragment hands over its whole list on each update: rows are replaced.
                mLauncherList.clear();
                // The gif set is not cleared here, so new rows equal to ones already animating
                // keep playing after the swap.
                mLauncherList.addAll(recommend);
                notifyDataSetChanged();
            }
        }
    }

    public void showPreviewGif(@NonNull Collection<Recommend> collection) {
        synchronized (mObject) {
            // Collects the positions whose gif state flips. Example: rows [A,B,C], gif set {A,B},
            // new collection {B,C}. A leaves at 0 and C joins at 2; B is unchanged and not
            // refreshed.
            List<Integer> changePositions = new ArrayList<>();
            for (Recommend item : mPreviewGifList) {
                if (!collection.contains(item)) {
                    // indexOf gives the first equal row, or -1 for items not in the row list; -1
                    // entries are skipped when notifying.
                    int position = mLauncherList.indexOf(item);
                    changePositions.add(position);
                }
            }

            for (Recommend item : collection) {
                if (!mPreviewGifList.contains(item)) {
                    int position = mLauncherList.indexOf(item);
                    changePositions.add(position);
                }
            }
            // The gif set is swapped only after both passes, since both compare against the old
            // set.
            mPreviewGifList.clear();
            mPreviewGifList.addAll(collection);
            // Notifying only the flipped rows leaves rows whose gif state stayed the same
            // undisturbed.
            for (Integer position : changePositions) {
                if (position >= 0) {
                    notifyItemChanged(position, mLauncherList.get(position));
                }
            }
        }

    }

    public void escapePreviewGif(Recommend recommend) {
        if (null != recommend) {
            synchronized (mObject) {
                // Removes one equal entry from the gif set and rebinds that row, which then sees
                // playGif false.
                mPreviewGifList.remove(recommend);
                int position = mLauncherList.indexOf(recommend);
                if (position >= 0) {
                    notifyItemChanged(position);
                }
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return LauncherListViewHolder.holder(inflater, parent, mDisableAdTag, mAdPosition,mCardWidth,mCardHeight,mCardRadius);
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Recommend recommend = mLauncherList.get(position);
        // Decided afresh on every bind from the gif set, so a rebind after showPreviewGif or
        // escapePreviewGif picks up the new state.
        boolean playGif = mPreviewGifList.contains(recommend);
        LauncherListViewHolder launcherViewHolder = (LauncherListViewHolder) holder;
        launcherViewHolder.setResource(recommend, playGif);
        launcherViewHolder.mLauncherCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onClick(v, recommend, position);
                }
            }
        });
        // Fires for each bind, including rebinds caused by the gif updates, so the observer may
        // see the same Recommend many times.
        if (null != mItemBindObserver) {
            mItemBindObserver.onLauncherItemBound(recommend);
        }
    }

    @Override
    public int getNormalItemCount() {
        return mLauncherList == null ? 0 : mLauncherList.size();
    }

    public void setLauncherItemBindObserver(LauncherItemBindObserver l) {
        mItemBindObserver = l;
    }

    public interface OnItemClickListener {
        void onClick(View view, Recommend recommend, int position);
    }

    public interface LauncherItemBindObserver {
        void onLauncherItemBound(Recommend recommend);
    }
}
