/*
 * Builds a launcher-list fragment under its own fixed list key and packs its display options into
 * fragment arguments. The getInstance overloads that take arguments pass their values down to the
 * four-argument overload, which drives a builder. The builder's build call extends the base
 * class's common bundle of background color and ad-tag switch. It adds ad-tag position, UTM
 * source, preview GIF count and card dimensions, then attaches the bundle to a fresh fragment.
 */
package com.bralerix.plugin.fragment;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.obtetix.lib.ui.fragment.LauncherListFragment;
import com.obtetix.lib.utils.ViewUtils;

public class BackLauncherListFragment extends LauncherListFragment {
    @NonNull
    @Override
    public String getListKey() {
        // A constant key returned to the base class, not computed from any argument.
        return "DPVMuLDF8M";
    }

    /**
     * Returns a fragment with no arguments at all; every other overload sets them through the
     * builder.
     */
    public static BackLauncherListFragment getInstance() {
        return new BackLauncherListFragment();
    }

    public static BackLauncherListFragment getInstance(@ColorInt int bgColor) {
        // Fills in ad tag enabled, the base class's default tag position and a null UTM source.
        return getInstance(bgColor, false, DEFAULT_AD_TAG_POSITION);
    }

    public static BackLauncherListFragment getInstance(@ColorInt int bgColor, boolean disableAdTag, @NonNull ViewUtils.AdTagPosition adTagPosition) {
        return getInstance(bgColor, disableAdTag, adTagPosition, null);
    }

    public static BackLauncherListFragment getInstance(@ColorInt int bgColor, boolean disableAdTag, @NonNull ViewUtils.AdTagPosition adTagPosition, String utmSource) {
        return new BackLauncherListFragmentBuilder()
                .setBgColor(bgColor)
                .setDisableAdTag(disableAdTag)
                .setAdTagPosition(adTagPosition)
                .setUtmSource(utmSource)
                .build();
    }

    /**
     * Fields not set keep their declared defaults, with bgColor 0 when setBgColor is skipped.
     * Setters return the same builder for chaining, in any order.
     */
    public static class BackLauncherListFragmentBuilder {
        private int bgColor;
        private boolean disableAdTag = false;
        private ViewUtils.AdTagPosition adTagPosition = DEFAULT_AD_TAG_POSITION;
        private String utmSource = null;
        private int previewGifCount = 0;
        private int radius = 0;
        private int width = 0;
        private int height = 0;

        public BackLauncherListFragmentBuilder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return BackLauncherListFragmentBuilder.this;
        }

        public BackLauncherListFragmentBuilder setDisableAdTag(boolean disableAdTag) {
            this.disableAdTag = disableAdTag;
            return BackLauncherListFragmentBuilder.this;
        }

        public BackLauncherListFragmentBuilder setAdTagPosition(ViewUtils.AdTagPosition adTagPosition) {
            this.adTagPosition = adTagPosition;
            return BackLauncherListFragmentBuilder.this;
        }

        public BackLauncherListFragmentBuilder setUtmSource(String utmSource) {
            this.utmSource = utmSource;
            return BackLauncherListFragmentBuilder.this;
        }

        public BackLauncherListFragmentBuilder setPreviewGifCount(int previewGifCount) {
            this.previewGifCount = previewGifCount;
            return BackLauncherListFragmentBuilder.this;
        }

        /**
         * Parameter order is width, height, radius, unlike the field declarations. If never
         * called, all three stay 0.
         */
        public BackLauncherListFragmentBuilder setCardSpec(int width, int height, int radius) {
            this.width = width;
            this.height = height;
            this.radius = radius;
            return BackLauncherListFragmentBuilder.this;
        }

        /**
         * The tag position is saved as its enum name, so a null position makes this throw
         * NullPointerException. A null UTM source is saved as a null string. Every call returns a
         * new fragment.
         */
        public BackLauncherListFragment build() {
            BackLauncherListFragment fragment = new BackLauncherListFragment();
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
