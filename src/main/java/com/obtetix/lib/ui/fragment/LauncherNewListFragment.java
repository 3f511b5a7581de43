/*
 * Lists launchers in the same way as LauncherListFragment but loads them under a different list
 * key, which is its only override. Its factories and builder mirror the parent's; the builder
 * never puts KEY_CAMPAIGN_REF, so getCampaignRef returns null for fragments it builds.
 */
package com.obtetix.lib.ui.fragment;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.obtetix.lib.utils.ViewUtils;

public class LauncherNewListFragment extends LauncherListFragment {

    /**
     * No arguments Bundle is set, so the UTM source and campaign ref both read as null.
     */
    public static LauncherNewListFragment getInstance() {
        return new LauncherNewListFragment();
    }

    public static LauncherNewListFragment getInstance(@ColorInt int bgColor) {
        return getInstance(bgColor, false, DEFAULT_AD_TAG_POSITION);
    }

    public static LauncherNewListFragment getInstance(@ColorInt int bgColor, boolean disableAdTag, @NonNull ViewUtils.AdTagPosition adTagPosition) {
        return getInstance(bgColor, disableAdTag, adTagPosition, null);
    }

    /**
     * Leaves the preview GIF count at the builder's 0, which turns off GIF previews.
     */
    public static LauncherNewListFragment getInstance(@ColorInt int bgColor, boolean disableAdTag, @NonNull ViewUtils.AdTagPosition adTagPosition, String utmSource) {
        return new LauncherNewListFragmentBuilder()
                .setBgColor(bgColor)
                .setDisableAdTag(disableAdTag)
                .setAdTagPosition(adTagPosition)
                .setUtmSource(utmSource)
                .build();
    }

    /**
     * Read by initData to choose which recommend list is requested.
     */
    @Override
    @NonNull
    public String getListKey() {
        return "LglqI3K8ZC";
    }

    /**
     * Same argument keys as the parent's builder, minus the campaign ref, so the inherited
     * argument readers work unchanged.
     */
    public static class LauncherNewListFragmentBuilder {

        private int bgColor;
        private boolean disableAdTag = false;
        private ViewUtils.AdTagPosition adTagPosition = DEFAULT_AD_TAG_POSITION;
        private String utmSource = null;
        private int previewGifCount = 0;
        private int radius = 0;
        private int width = 0;
        private int height = 0;

        public LauncherNewListFragmentBuilder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public LauncherNewListFragmentBuilder setDisableAdTag(boolean disableAdTag) {
            this.disableAdTag = disableAdTag;
            return this;
        }

        public LauncherNewListFragmentBuilder setAdTagPosition(ViewUtils.AdTagPosition adTagPosition) {
            this.adTagPosition = adTagPosition;
            return this;
        }

        public LauncherNewListFragmentBuilder setUtmSource(String utmSource) {
            this.utmSource = utmSource;
            return this;
        }

        public LauncherNewListFragmentBuilder setPreviewGifCount(int previewGifCount) {
            this.previewGifCount = previewGifCount;
            return this;
        }

        public LauncherNewListFragmentBuilder setCardSpec(int width, int height, int radius) {
            this.width = width;
            this.height = height;
            this.radius = radius;
            return this;
        }

        /**
         * Builds this subclass so the overridden list key is used, and stores the ad tag position
         * by its enum name.
         */
        public LauncherNewListFragment build() {
            LauncherNewListFragment fragment = new LauncherNewListFragment();
            Bundle args = getCommonBundle(bgColor, disableAdTag);
            args.putString("KEY_AD_TAG_POS", adTagPosition.name());
            args.putString(KEY_UTM_SOURCE, utmSource);
            args.putInt("KEY_PREVIEW_GIF_COUNT", previewGifCount);
            args.putInt("KEY_CARD_HEIGHT", height);
            args.putInt("KEY_CARD_WIDTH", width);
            args.putInt("KEY_CARD_RADIUS", radius);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
