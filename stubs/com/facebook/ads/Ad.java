// Stand-in for the Facebook Audience Network SDK (audience-network-sdk 5.x, not served here): Ad, what
// the listeners report on.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
