/*
 * Turns RecyclerView's adapter callbacks into three methods that subclasses implement, passing
 * positions and view types through unchanged. onCreateViewHolder supplies a LayoutInflater for the
 * parent's context, so subclasses inflate their rows without fetching one themselves.
 */
package com.obtetix.lib.kika.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * The list inside UltimateRecyclerView, with the adapter base the library's lists extend.
 */
public class AutoMoreRecyclerView extends RecyclerView {

    /**
     * Only this code constructor exists; inflating from XML needs a (Context, AttributeSet)
     * constructor.
     */
    public AutoMoreRecyclerView(Context context) {
        super(context);
    }

    /**
     * Positions are the subclass's list indexes: there are no extra rows.
     */
    public static abstract class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public abstract RecyclerView.ViewHolder onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

        public abstract void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position);

        public abstract int getNormalItemCount();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent's context keeps the list's theme for the rows that are inflated.
            return onCreateNormalViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            onBindNormalViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return getNormalItemCount();
        }
    }
}
