/*
 * Builds launcher list fragments and packs their display options into the fragment's argument
 * bundle. The getInstance overloads with arguments chain down to the builder and fill in defaults:
 * ad tag enabled, the default ad tag position and no UTM source. The builder's build starts from
 * the base class's common bundle and adds each remaining option under its own string key.
 * getListKey gives the base class a fixed key for this list.
 */
package com.bralerix.plugin.fragment;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.obtetix.lib.ui.fragment.LauncherListFragment;
import com.obtetix.lib.utils.ViewUtils;

public class ThemeStoreLauncherListFragment extends LauncherListFragment {

    /**
     * Unlike the other overloads, this one sets no arguments at all, so the fragment gets no
     * bundle from here.
     */
    public static ThemeStoreLauncherListFragment getInstance() {
        return new ThemeStoreLauncherListFragment();
    }

    public static ThemeStoreLauncherListFragment getInstance(@ColorInt int bgColor) {
        return getInstance(bgColor, false, DEFAULT_AD_TAG_POSITION);
    }

    public static ThemeStoreLauncherListFragment getInstance(@ColorInt int bgColor,
                                                             boolean disableAdTag,
                                                             @NonNull ViewUtils.AdTagPosition adTagPosition) {
        return getInstance(bgColor, disableAdTag, adTagPosition, null);
    }

    public static ThemeStoreLauncherListFragment getInstance(@ColorInt int bgColor,
                                                             boolean disableAdTag,
                                                             @NonNull ViewUtils.AdTagPosition adTagPosition,
                                                             String utmSource) {
        return new ApplyLauncherListFragmentBuilder()
                .setBgColor(bgColor)
                .setDisableAdTag(disableAdTag)
                .setAdTagPosition(adTagPosition)
                .setUtmSource(utmSource)
                .build();
    }

    @Override
    @NonNull
    public String getListKey() {
        return "aNpnrpc1_o";
    }

    /**
     * Preview GIF count and the card width, height and radius stay 0 unless their setters are
     * called, and no getInstance overload calls them.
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
            return this;
        }

        public ApplyLauncherListFragmentBuilder setDisableAdTag(boolean disableAdTag) {
            this.disableAdTag = disableAdTag;
            return this;
        }

        public ApplyLauncherListFragmentBuilder setAdTagPosition(ViewUtils.AdTagPosition adTagPosition) {
            this.adTagPosition = adTagPosition;
            return this;
        }

        public ApplyLauncherListFragmentBuilder setUtmSource(String utmSource) {
            this.utmSource = utmSource;
            return this;
        }

        public ApplyLauncherListFragmentBuilder setPreviewGifCount(int previewGifCount) {
            this.previewGifCount = previewGifCount;
            return this;
        }

        /**
         * Arguments come in width, height, radius order; build writes them under separate keys, so
         * the order of the puts there does not matter.
         */
        public ApplyLauncherListFragmentBuilder setCardSpec(int width, int height, int radius) {
            this.width = width;
            this.height = height;
            this.radius = radius;
            return this;
        }

        public ThemeStoreLauncherListFragment build() {
            ThemeStoreLauncherListFragment launcherFragment = new ThemeStoreLauncherListFragment();
            // getCommonBundle from the base class supplies the starting bundle, and the keys below
            // are added beside its entries.
            Bundle bundle = getCommonBundle(bgColor, disableAdTag);
            // The position is stored by enum name, and name() needs a non-null value, so a null
            // passed to setAdTagPosition makes build throw NullPointerException.
            bundle.putString("KEY_AD_TAG_POS", adTagPosition.name());
            // When no UTM source was set, the key is still written, with a null value.
            bundle.putString("KEY_UTM_SOURCE", utmSource);
            bundle.putInt("KEY_PREVIEW_GIF_COUNT", previewGifCount);
            bundle.putInt("KEY_CARD_HEIGHT", height);
            bundle.putInt("KEY_CARD_WIDTH", width);
            bundle.putInt("KEY_CARD_RADIUS", radius);
            launcherFragment.setArguments(bundle);
            return launcherFragment;
        }
    }
}
