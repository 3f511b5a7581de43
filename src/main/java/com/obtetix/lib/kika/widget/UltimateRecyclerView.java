/*
 * Stacks a list, a centred progress bar and a padded text view in one frame, and show makes one of
 * them visible and hides the other two. Callers switch to progress, or to a text with an optional
 * retry. The list comes back on its own when the adapter reports a full data change while it has
 * items, so an update that leaves it empty keeps the current state.
 */
package com.obtetix.lib.kika.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A list with a progress state and an empty/error state. The list shows again as soon as its
 * adapter has items; a tap on the empty text runs the given retry and shows progress.
 */
public class UltimateRecyclerView extends FrameLayout {
    private final AutoMoreRecyclerView mRecyclerView;
    private final ProgressBar mProgress;
    private final TextView mEmptyText;

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new AutoMoreRecyclerView(context);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgress = new ProgressBar(context);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mEmptyText = new TextView(context);
        mEmptyText.setGravity(Gravity.CENTER);
        // 24 dp in pixels, e.g. 72 px at density 3.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        mEmptyText.setPadding(padding, padding, padding, padding);
        addView(mEmptyText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts on the list, so an empty list shows blank until a caller picks another state.
        showList();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    public void setAdapter(final RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
        // Only onChanged is watched, which notifyDataSetChanged triggers; range notifications
        // leave the shown state as it is.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (adapter.getItemCount() > 0) {
                    showList();
                }
            }
        });
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecyclerView.addOnScrollListener(listener);
    }

    public void showProgress() {
        show(mProgress);
    }

    public void showEmptyText(String text, @Nullable final OnClickListener retry) {
        mEmptyText.setText(text);
        // A null retry clears the click listener; with a retry, a tap switches to progress before
        // running it, so the retry can still set another state itself.
        mEmptyText.setOnClickListener(retry == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                retry.onClick(v);
            }
        });
        show(mEmptyText);
    }

    private void showList() {
        show(mRecyclerView);
    }

    private void show(View view) {
        // Each call sets all three views, so the previous state never lingers.
        mRecyclerView.setVisibility(view == mRecyclerView ? VISIBLE : GONE);
        mProgress.setVisibility(view == mProgress ? VISIBLE : GONE);
        mEmptyText.setVisibility(view == mEmptyText ? VISIBLE : GONE);
    }
}
