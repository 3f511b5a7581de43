package com.obtetix.lib.nxn.ui;

import android.view.View;

/**
 * Clicks on a cell of a layout page, or on its action.
 */
public interface MNXNIOnItemClickListener {
    void onViewClick(View view, int position);

    void onActionClick(View view, int position);
}
