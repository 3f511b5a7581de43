/*
 * Keeps its own list of the page's entries and binds each one to a single-theme card holder.
 * setList replaces the whole list and refreshes every cell; binding attaches a click listener that
 * reports the entry, its item and its position to whatever listener is set at tap time. Of the
 * listener's methods, only onCardItemClick is called from here.
 */
package com.obtetix.lib.nxn.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.nxn.model.MNXNLayoutItemEntry;
import com.obtetix.lib.nxn.model.app.MNXNItem;
import com.obtetix.lib.nxn.ui.adapter.holder.MNXNItemSingleViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of a layout page, each an entry's card; a tap on a card goes to onCardItemClick.
 */
public class MNXNLayoutListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter's own list, so later changes to the list passed to setList don't reach it.
     */
    private final List<MNXNLayoutItemEntry> mEntries = new ArrayList<>();
    private OnItemClickListener mListener;

    /**
     * kaeTag names the page the cells are on, e.g. "KAE.TAB_CATEGORY_LAYOUT".
     */
    public MNXNLayoutListAdapter(Context context, String kaeTag) {
    }

    /**
     * The holder of an entry's card; subclasses may size or shape it.
     */
    protected MNXNItemSingleViewHolder getThemeGroupHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Every view type gets the same holder layout; viewType is passed on unchanged.
        return MNXNItemSingleViewHolder.holder(inflater, parent, viewType);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the cells.
     */
    public void setList(List<MNXNLayoutItemEntry> entries) {
        mEntries.clear();
        mEntries.addAll(entries);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getThemeGroupHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MNXNLayoutItemEntry entry = mEntries.get(position);
        ((MNXNItemSingleViewHolder) holder).setResource(entry.item);
        // Set anew on every bind, replacing the listener left from the holder's previous use; the
        // entry and position are those of this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still gets the click.
                if (mListener != null) {
                    mListener.onCardItemClick(MNXNLayoutListAdapter.this, v, entry, entry.item, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mEntries.size();
    }

    public interface OnItemClickListener {
        void onItemActionClick(MNXNLayoutListAdapter adapter, View v, MNXNLayoutItemEntry layoutEntry, MNXNItem item, int position);

        void onCardItemClick(MNXNLayoutListAdapter adapter, View v, MNXNLayoutItemEntry layoutEntry, MNXNItem item, int position);

        void onClick(MNXNLayoutListAdapter adapter, View v, MNXNLayoutItemEntry layoutItem, int position);
    }
}
