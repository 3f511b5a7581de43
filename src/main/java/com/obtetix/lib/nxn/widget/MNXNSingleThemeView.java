package com.obtetix.lib.nxn.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obtetix.lib.kika.widget.AbsCardView;
import com.obtetix.lib.nxn.model.app.MNXNItem;

/**
 * Card of one entry of a layout page: its picture and name, without the ad tag.
 */
public class MNXNSingleThemeView extends AbsCardView {

    public MNXNSingleThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDisableAdTag(true);
    }

    public void setResource(MNXNItem item) {
        mTitle.setText(item.name);
        loadImage(item.image, null);
    }
}
