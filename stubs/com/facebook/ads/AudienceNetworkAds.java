// Stand-in for the Facebook Audience Network SDK (audience-network-sdk 5.x, not served here):
// AudienceNetworkAds. initialize only records that it ran.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private static boolean initialized;

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }
}
