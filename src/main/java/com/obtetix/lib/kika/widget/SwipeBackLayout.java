/*
 * Makes its first child draggable away from one edge through a ViewDragHelper; on release it
 * finishes the hosting Activity or settles the child back to the origin. The helper both
 * intercepts and handles touches, the callback limits each move to the drag axis, and
 * computeScroll advances the settle animation each frame.
 */
package com.obtetix.lib.kika.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Lets the user drag its content away from one edge (TOP: drag down). Released past a third of the
 * way, or flung, the screen closes; otherwise the content springs back.
 */
public class SwipeBackLayout extends FrameLayout {
    /**
     * With a TOP edge and a height of 1200 px, releasing the child lower than 400 px finishes the
     * Activity.
     */
    private static final float CLOSE_FRACTION = 1f / 3;

    public enum DragEdge {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM
    }

    private DragEdge mDragEdge = DragEdge.TOP;
    private final ViewDragHelper mDragHelper;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setDragEdge(DragEdge dragEdge) {
        mDragEdge = dragEdge;
    }

    private boolean isVertical() {
        return mDragEdge == DragEdge.TOP || mDragEdge == DragEdge.BOTTOM;
    }

    /**
     * Keeps the offset between 0 and the size, on the side away from the edge.
     */
    private int clamp(DragEdge axisStart, DragEdge axisEnd, int offset, int size) {
        // The start edge keeps the offset in 0..size (top 1500 in a 1200 px view gives 1200), the
        // end edge keeps it in -size..0, and the other axis stays at 0.
        if (mDragEdge == axisStart) {
            return Math.max(0, Math.min(offset, size));
        }
        if (mDragEdge == axisEnd) {
            return Math.min(0, Math.max(offset, -size));
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here after the helper has captured
        // the child.
        return true;
    }

    @Override
    public void computeScroll() {
        // Keeps posting frames until the settle started in onViewReleased has finished.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the first child can be captured; any other child stays put.
            return child == getChildAt(0);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return clamp(DragEdge.TOP, DragEdge.BOTTOM, top, getHeight());
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return clamp(DragEdge.LEFT, DragEdge.RIGHT, left, getWidth());
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return isVertical() ? getHeight() : 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return isVertical() ? 0 : getWidth();
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            int offset = Math.abs(isVertical() ? child.getTop() : child.getLeft());
            int size = isVertical() ? getHeight() : getWidth();
            float velocity = isVertical() ? yvel : xvel;
            boolean towardsEnd = mDragEdge == DragEdge.TOP || mDragEdge == DragEdge.LEFT;
            // A fling counts only when its speed points away from the edge (positive for TOP and
            // LEFT, negative otherwise) and exceeds the helper's minimum fling velocity.
            boolean flung = (towardsEnd ? velocity : -velocity) > mDragHelper.getMinVelocity();
            // Without an Activity context the child springs back, even past the threshold.
            if ((offset > size * CLOSE_FRACTION || flung) && getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            } else if (mDragHelper.settleCapturedViewAt(0, 0)) {
                ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
            }
        }
    }
}
