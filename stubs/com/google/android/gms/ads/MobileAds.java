// Stand-in for the Google Mobile Ads SDK (play-services-ads 17, not served here): MobileAds.
// initialize only records that it ran; the rewarded video ad is one instance per process.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    private static boolean initialized;
    private static RewardedVideoAd rewardedVideoAd;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }
}
