/*
 * Holds one wallpaper category card in a RecyclerView item and binds category data to it. The
 * factories inflate the layout without attaching it to the parent and hand off to a constructor
 * that sets the card's ad tag, corner radius and size. setResource and setCardClickListener are
 * then used per bind. The card field is nullable, and every method that touches it checks for null
 * first, so a layout without R.id.item gives a holder that does nothing instead of throwing.
 */
package com.obtetix.lib.ui.adapter.holder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.R;
import com.obtetix.lib.kika.model.KikaWallpaperCategoryInfo;
import com.obtetix.lib.kika.widget.KikaWallpaperCategoryCardView;
import com.obtetix.lib.utils.KikaWallpaperCategoryUtils;

public class KikaWallpaperCategoryListViewHolder extends  RecyclerView.ViewHolder {


    private static final int LAYOUT = R.layout.ml_item_wallpaper_category;

    @Nullable
    private KikaWallpaperCategoryCardView mCard;

    public static KikaWallpaperCategoryListViewHolder holder(LayoutInflater inflater, ViewGroup parent, boolean disableAdTag) {
        return new KikaWallpaperCategoryListViewHolder(inflater.inflate(LAYOUT, parent, false), disableAdTag);
    }

    public static KikaWallpaperCategoryListViewHolder holder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup,
                                                 boolean disableAdTag, int width, int height, int radius) {
        return new KikaWallpaperCategoryListViewHolder(inflater.inflate(LAYOUT, viewGroup, false), disableAdTag, width, height, radius);
    }

    public KikaWallpaperCategoryListViewHolder(View v, boolean disableAdTag) {
        super(v);
        mCard = (KikaWallpaperCategoryCardView) v.findViewById(R.id.item);
        if (mCard != null) {
            mCard.setDisableAdTag(disableAdTag);
        }
    }

    public KikaWallpaperCategoryListViewHolder(View v, boolean disableAdTag,
                                               int width, int height, int radius) {
        super(v);
        mCard = (KikaWallpaperCategoryCardView) v.findViewById(R.id.item);
        if (mCard != null) {
            mCard.setDisableAdTag(disableAdTag);
            if (radius > 0) {
                mCard.setRadius(radius);
            }
            // Size changes only when both dimensions are positive. The cast throws
            // ClassCastException unless the card's layout params are
            // GridLayoutManager.LayoutParams, as is the case when the card is the inflated root of
            // an item in a RecyclerView laid out by a GridLayoutManager.
            if (width > 0 && height > 0) {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) mCard.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = width;
                mCard.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * The shown title comes from the category id mapped through KikaWallpaperCategoryUtils, not
     * from the model itself. The card is then bound with no resource-ready listener.
     */
    public void setResource(@NonNull KikaWallpaperCategoryInfo recommend) {
        if (mCard != null) {
            mCard.setText(KikaWallpaperCategoryUtils.getDisplayTitleByCategoryKey(recommend.getId()));
            mCard.setResource(recommend, null);
        }
    }

    public void setCardClickListener(@NonNull View.OnClickListener l) {
        if (mCard != null) {
            mCard.setOnClickListener(l);
        }
    }
}
