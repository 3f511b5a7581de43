package com.obtetix.lib.kika.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obtetix.lib.kika.model.Recommend;

/**
 * Card of a recommended keyboard theme: its picture and name.
 */
public class ThemeCardView extends AbsCardView {

    public ThemeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResource(Recommend recommend) {
        mTitle.setText(recommend.name);
        loadImage(recommend.image, null);
    }
}
