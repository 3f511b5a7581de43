/*
 * Recycler adapter for locker recommendation cards. addAll swaps in a new list of Recommend rows
 * and redraws everything. Each bound card reports taps with its row and position. The card width,
 * height and radius given at construction go to every new LockerListViewHolder.
 */
package com.obtetix.lib.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.widget.AutoMoreRecyclerView;
import com.obtetix.lib.ui.adapter.holder.LockerListViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LockerListAdapter extends AutoMoreRecyclerView.Adapter {

    /**
     * Held by addAll so that clearing, refilling and notifying run as one step.
     */
    private final Object mObject = new Object();
    private OnItemClickListener mOnItemClickListener;
    private boolean mDisableAdTag = false;

    protected int mLockerWidth = 0;
    protected int mLockerHeight = 0;
    protected int mLockerRadius = 0;

    private List<Recommend> mLockerList = new ArrayList<>();

    /**
     * Context and itemWidth are not kept, and locker sizes stay 0 with this constructor.
     */
    public LockerListAdapter(Context context, int itemWidth, boolean disableAdTag) {
        this.mDisableAdTag = disableAdTag;

    }

    public LockerListAdapter(Context context, int itemWidth, boolean disableAdTag, int lockerWidth, int lockerHeight, int lockerRadius) {
        this.mDisableAdTag = disableAdTag;
        this.mLockerWidth = lockerWidth;
        this.mLockerHeight = lockerHeight;
        this.mLockerRadius = lockerRadius;
    }

    /**
     * A null collection is ignored. Items replace the list and the whole list is redrawn, with
     * notify on the UI thread.
     */
    public void addAll(Collection<Recommend> recommend) {
        if (null != recommend) {
            synchronized (mObject) {
                // The fragment hands over its whole list on each update: rows are replaced.
                mLockerList.clear();
                // An empty collection leaves the list empty, and the adapter then reports no
                // normal rows.
                mLockerList.addAll(recommend);
                notifyDataSetChanged();
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return LockerListViewHolder.holder(inflater, parent, mDisableAdTag, mLockerWidth, mLockerHeight, mLockerRadius);
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Recommend recommend = mLockerList.get(position);
        LockerListViewHolder normalViewHolder = (LockerListViewHolder) holder;
        normalViewHolder.setResource(recommend);
        // The listener is replaced on every bind, so a recycled holder reports only its current
        // row. The captured position stays current because any list change redraws every row.
        normalViewHolder.mLockerCard.setOnClickListener(new View.OnClickListener() {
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
        return mLockerList == null ? 0 : mLockerList.size();
    }

    public interface OnItemClickListener {
        void onClick(View view, Recommend recommend, int position);
    }
}
