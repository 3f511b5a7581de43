/*
 * Wraps a locker promotion card in a RecyclerView item, using the same layout as the launcher and
 * wallpaper holders. The factories inflate without attaching to the parent and pass the ad tag
 * flag, plus optional dimensions, to a constructor that applies them to the card found under
 * R.id.item. setResource then binds a Recommend on each bind.
 */
package com.obtetix.lib.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.R;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.widget.LockerCardView;

public class LockerListViewHolder extends RecyclerView.ViewHolder {

    public static final int LAYOUT = R.layout.item_locker_promotion;

    public LockerCardView mLockerCard;

    public static LockerListViewHolder holder(LayoutInflater inflater, ViewGroup parent, boolean disableAdTag) {
        return new LockerListViewHolder(inflater.inflate(LAYOUT, parent, false), disableAdTag);
    }

    public static LockerListViewHolder holder(LayoutInflater inflater, ViewGroup parent,
                                           boolean disableAdTag, int width, int height, int radius) {
        return new LockerListViewHolder(inflater.inflate(LAYOUT, parent, false), disableAdTag, width, height, radius);
    }

    public LockerListViewHolder(View v, boolean disableAdTag) {
        super(v);
        mLockerCard = (LockerCardView) v.findViewById(R.id.item);
        if (mLockerCard != null) {
            mLockerCard.setDisableAdTag(disableAdTag);
        }
    }

    /**
     * The radius changes only when positive, and the size only when both width and height are
     * positive; for example, radius 0 with 240 by 160 resizes the card but keeps the layout's
     * radius.
     */
    public LockerListViewHolder(View v, boolean disableAdTag,
                       int width, int height, int radius) {
        super(v);
        mLockerCard = (LockerCardView) v.findViewById(R.id.item);
        if (mLockerCard != null) {
            mLockerCard.setDisableAdTag(disableAdTag);
            if (radius > 0) {
                mLockerCard.setRadius(radius);
            }
            if (width > 0 && height > 0) {
                ViewGroup.LayoutParams layoutParams = mLockerCard.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = width;
                mLockerCard.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Requires the card to have been found at construction; if the layout has no R.id.item, this
     * call throws a NullPointerException.
     */
    public void setResource(Recommend recommend) {
        mLockerCard.setResource(recommend);
    }
}
