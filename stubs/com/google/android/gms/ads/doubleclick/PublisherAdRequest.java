// Stand-in for the Google Mobile Ads SDK (play-services-ads 17, not served here):
// PublisherAdRequest, the options of one Ad Manager load. The code sets none.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {
    private PublisherAdRequest() {
    }

    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
