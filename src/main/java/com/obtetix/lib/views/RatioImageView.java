package com.obtetix.lib.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image as tall as a phone screen for its width (16:9 portrait), e.g. a launcher preview.
 */
public class RatioImageView extends AppCompatImageView {
    private static final float HEIGHT_TO_WIDTH = 16f / 9f;

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (width * HEIGHT_TO_WIDTH));
    }
}
