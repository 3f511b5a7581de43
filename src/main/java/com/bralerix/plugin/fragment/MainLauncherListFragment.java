/*
 * Builds a launcher-list fragment with a fixed list key and stores its display options as fragment
 * arguments. The getInstance overloads with arguments forward to the four-argument one, which
 * fills the nested ApplyLauncherListFragmentBuilder and calls build. Despite its name, this nested
 * builder is its own class and produces MainLauncherListFragment. build extends the base class's
 * common bundle with ad-tag position, UTM source, preview GIF count and card size and radius.
 */
package com.bralerix.plugin.fragment;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.obtetix.lib.ui.fragment.LauncherListFragment;
import com.obtetix.lib.utils.ViewUtils;

public class MainLauncherListFragment extends LauncherListFragment {
    @NonNull
    @Override
    public String getListKey() {
        // A literal key passed to the base class; no argument affects it.
        return "aNpnrpc1_o";
    }

    /**
     * Produces a fragment without any arguments Bundle, whereas the remaining overloads always set
     * one via the builder.
     */
    public static MainLauncherListFragment getInstance() {
        return new MainLauncherListFragment();
    }

    public static MainLauncherListFragment getInstance(@ColorInt int bgColor) {
        // Supplies an enabled ad tag, the base class's default position and no UTM source.
        return getInstance(bgColor, false, DEFAULT_AD_TAG_POSITION);
    }

    public static MainLauncherListFragment getInstance(@ColorInt int bgColor, boolean disableAdTag, @NonNull ViewUtils.AdTagPosition adTagPosition) {
        return getInstance(bgColor, disableAdTag, adTagPosition, null);
    }

    public static MainLauncherListFragment getInstance(@ColorInt int bgColor, boolean disableAdTag, @NonNull ViewUtils.AdTagPosition adTagPosition, String utmSource) {
        return new ApplyLauncherListFragmentBuilder()
                .setBgColor(bgColor)
                .setDisableAdTag(disableAdTag)
                .setAdTagPosition(adTagPosition)
                .setUtmSource(utmSource)
                .build();
    }

    /**
     * Each unset field keeps its declared default, and bgColor stays 0 without setBgColor. Setters
     * hand back this builder so they chain in any order.
     */
    public static class ApplyLauncherListFragmentBuilder {
        private int bgColor;
        private boolean disableAdTag = false;
        private ViewUtils.AdTagPosition adTagPosition = DEFAULT_AD_TAG_POSITION;
        private String utmSource = null;
        private int previewGifCount = 0;
        private int radius = 0;
        private int width = 0;
        private int height = 0;

        public ApplyLauncherListFragmentBuilder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return ApplyLauncherListFragmentBuilder.this;
        }

        public ApplyLauncherListFragmentBuilder setDisableAdTag(boolean disableAdTag) {
            this.disableAdTag = disableAdTag;
            return ApplyLauncherListFragmentBuilder.this;
        }

        public ApplyLauncherListFragmentBuilder setAdTagPosition(ViewUtils.AdTagPosition adTagPosition) {
            this.adTagPosition = adTagPosition;
            return ApplyLauncherListFragmentBuilder.this;
        }

        public ApplyLauncherListFragmentBuilder setUtmSource(String utmSource) {
            this.utmSource = utmSource;
            return ApplyLauncherListFragmentBuilder.this;
        }

        public ApplyLauncherListFragmentBuilder setPreviewGifCount(int previewGifCount) {
            this.previewGifCount = previewGifCount;
            return ApplyLauncherListFragmentBuilder.this;
        }

        /**
         * Parameters arrive as width, height, radius, not in field order. Without this call all
         * three remain 0.
         */
        public ApplyLauncherListFragmentBuilder setCardSpec(int width, int height, int radius) {
            this.width = width;
            this.height = height;
            this.radius = radius;
            return ApplyLauncherListFragmentBuilder.this;
        }

        /**
         * Saves the tag position by enum name, so a null position throws NullPointerException
         * here. A null UTM source becomes a null string entry. Each call yields a new fragment.
         */
        public MainLauncherListFragment build() {
            MainLauncherListFragment fragment = new MainLauncherListFragment();
            Bundle bundle = getCommonBundle(bgColor, disableAdTag);
            bundle.putString("KEY_AD_TAG_POS", adTagPosition.name());
            bundle.putString("KEY_UTM_SOURCE", utmSource);
            bundle.putInt("KEY_PREVIEW_GIF_COUNT", previewGifCount);
            bundle.putInt("KEY_CARD_HEIGHT", height);
            bundle.putInt("KEY_CARD_WIDTH", width);
            bundle.putInt("KEY_CARD_RADIUS", radius);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
