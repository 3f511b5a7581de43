// Stand-in for the Google Mobile Ads SDK (play-services-ads 17, not served here):
// NativeAdOptions. The placeholder ads have one image, no video and no AdChoices badge, so the
// options are only kept.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {
    private final boolean requestMultipleImages;
    private final VideoOptions videoOptions;
    private final int adChoicesPlacement;

    private NativeAdOptions(Builder builder) {
        requestMultipleImages = builder.requestMultipleImages;
        videoOptions = builder.videoOptions;
        adChoicesPlacement = builder.adChoicesPlacement;
    }

    public static final class Builder {
        private boolean requestMultipleImages;
        private VideoOptions videoOptions;
        private int adChoicesPlacement = 1;

        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            this.requestMultipleImages = requestMultipleImages;
            return this;
        }

        public Builder setVideoOptions(VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            this.adChoicesPlacement = adChoicesPlacement;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
