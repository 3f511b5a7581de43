/*
 * Wraps one theme promotion item for a RecyclerView and forwards setup and binding to the
 * ThemeCardView found under R.id.item. Each static holder factory inflates the layout against the
 * parent without attaching it, then passes its flags to the matching constructor. That constructor
 * applies the ad tag flag, plus an optional size and radius, once. setResource is then called on
 * each bind.
 */
package com.obtetix.lib.ui.adapter.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.R;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.widget.ThemeCardView;

public class KeyboardThemeViewHolder extends RecyclerView.ViewHolder {

    public static final int LAYOUT = R.layout.item_theme_promotion;

    public ThemeCardView themeCardView;

    public static KeyboardThemeViewHolder holder(LayoutInflater inflater, ViewGroup parent, boolean disableAdTag) {
        return new KeyboardThemeViewHolder(inflater.inflate(LAYOUT, parent, false), disableAdTag);
    }

    public static KeyboardThemeViewHolder holder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup,
                                    boolean disableAdTag, int width, int height, int radius) {
        return new KeyboardThemeViewHolder(inflater.inflate(LAYOUT, viewGroup, false), disableAdTag, width, height, radius);
    }

    public KeyboardThemeViewHolder(View v, boolean disableAdTag) {
        super(v);
        themeCardView = (ThemeCardView) v.findViewById(R.id.item);
        if (themeCardView != null) {
            themeCardView.setDisableAdTag(disableAdTag);
        }
    }

    /**
     * Radius and size overrides apply only for positive values, so 0 keeps what the layout
     * defines; for example, width 300 with height 0 leaves both dimensions unchanged.
     */
    public KeyboardThemeViewHolder(View v, boolean disableAdTag,
              int width, int height, int radius) {
        super(v);
        themeCardView = (ThemeCardView) v.findViewById(R.id.item);
        if (themeCardView != null) {
            themeCardView.setDisableAdTag(disableAdTag);
            if (radius > 0) {
                themeCardView.setRadius(radius);
            }
            if (width > 0 && height > 0) {
                ViewGroup.LayoutParams layoutParams = themeCardView.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = width;
                themeCardView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Requires the layout to contain R.id.item; otherwise themeCardView is null and this call
     * throws a NullPointerException.
     */
    public void setResource(Recommend recommend) {
        themeCardView.setResource(recommend);
    }
}
