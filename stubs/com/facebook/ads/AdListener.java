// Stand-in for the Facebook Audience Network SDK (audience-network-sdk 5.x, not served here): AdListener,
// the events of a banner or native ad.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
