/*
 * Wraps a card inflated from the single-theme layout, whose root is cast to MNXNSingleThemeView
 * when an item is set; the static factory is the only way to build one.
 */
package com.obtetix.lib.nxn.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.nxn.R;
import com.obtetix.lib.nxn.model.app.MNXNItem;
import com.obtetix.lib.nxn.widget.MNXNSingleThemeView;

/**
 * Holds one MNXNSingleThemeView, the root of its layout.
 */
public class MNXNItemSingleViewHolder extends RecyclerView.ViewHolder {

    private MNXNItemSingleViewHolder(View itemView) {
        super(itemView);
    }

    public static MNXNItemSingleViewHolder holder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself.
        return new MNXNItemSingleViewHolder(inflater.inflate(R.layout.mnxn_item_single_theme, parent, false));
    }

    public void setResource(MNXNItem item) {
        ((MNXNSingleThemeView) itemView).setResource(item);
    }
}
