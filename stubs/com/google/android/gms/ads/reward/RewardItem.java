// Stand-in for the Google Mobile Ads SDK (play-services-ads 17, not served here): RewardItem,
// the reward that RewardedVideoAdListener.onRewarded hands over.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
