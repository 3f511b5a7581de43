// Stand-in for the Facebook Audience Network SDK (audience-network-sdk 5.x, not served here):
// NativeAdListener, the events of a native ad. The placeholder has no media, so
// onMediaDownloaded is never called.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
