/*
 * Wraps a launcher promotion card in a RecyclerView item and also sets where its ad tag sits.
 * Overloads without a position fall back to DEFAULT_AD_TAG_POS, so the two-argument factory and
 * constructor both end up in the three-argument constructor with BOTTOM_RIGHT. The full factory
 * also takes width, height and radius, which the last constructor applies only when they are
 * positive.
 */
package com.obtetix.lib.ui.adapter.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.R;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.widget.LockerCardView;
import com.obtetix.lib.utils.ViewUtils;

public class LauncherListViewHolder extends RecyclerView.ViewHolder {

    /**
     * Used whenever a caller does not choose where the ad tag goes.
     */
    private static final ViewUtils.AdTagPosition DEFAULT_AD_TAG_POS = ViewUtils.AdTagPosition.BOTTOM_RIGHT;

    public static final int LAYOUT = R.layout.item_locker_promotion;

    public LockerCardView mLauncherCard;

    public static LauncherListViewHolder holder(LayoutInflater inflater, ViewGroup parent, boolean disableAdTag) {
        return holder(inflater, parent, disableAdTag, DEFAULT_AD_TAG_POS);
    }

    public static LauncherListViewHolder holder(LayoutInflater inflater, ViewGroup parent,
             boolean disableAdTag, ViewUtils.AdTagPosition position) {
        return new LauncherListViewHolder(inflater.inflate(LAYOUT, parent, false), disableAdTag, position);
    }

    public static LauncherListViewHolder holder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup,
         boolean disableAdTag, @NonNull ViewUtils.AdTagPosition position, int width, int height, int radius) {
        return new LauncherListViewHolder(inflater.inflate(LAYOUT, viewGroup, false),
                disableAdTag, position, width, height, radius);
    }

    public LauncherListViewHolder(View v, boolean disableAdTag) {
        this(v, disableAdTag, DEFAULT_AD_TAG_POS);
    }

    public LauncherListViewHolder(View v, boolean disableAdTag, @NonNull ViewUtils.AdTagPosition position) {
        super(v);
        mLauncherCard = (LockerCardView) v.findViewById(R.id.item);
        if (mLauncherCard != null) {
            mLauncherCard.setDisableAdTag(disableAdTag);
            // Runs right after the ad tag flag is set, on every path that finds the card,
            // including the default-position overloads.
            mLauncherCard.updateAdTagPosition(position);
        }
    }

    public LauncherListViewHolder(@NonNull View v, boolean disableAdTag,
      @NonNull ViewUtils.AdTagPosition position, int width, int height, int radius) {
        super(v);
        mLauncherCard = (LockerCardView) v.findViewById(R.id.item);
        if (mLauncherCard != null) {
            mLauncherCard.setDisableAdTag(disableAdTag);
            mLauncherCard.updateAdTagPosition(position);
            if (radius > 0) {
                mLauncherCard.setRadius(radius);
            }
            // Size overrides need both dimensions to be positive; with width 0 and height 120, the
            // layout's own size stays.
            if (width > 0 && height > 0) {
                ViewGroup.LayoutParams layoutParams = mLauncherCard.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = width;
                mLauncherCard.setLayoutParams(layoutParams);
            }
        }
    }

    public void setResource(Recommend recommend) {
        // Binds without the preview GIF.
        setResource(recommend, false);
    }

    /**
     * playGif is passed to the card unchanged.
     */
    public void setResource(Recommend recommend, boolean playGif) {
        // Requires the layout to contain R.id.item; otherwise mLauncherCard is null and this call
        // throws a NullPointerException.
        mLauncherCard.setResource(recommend, playGif);
    }
}
