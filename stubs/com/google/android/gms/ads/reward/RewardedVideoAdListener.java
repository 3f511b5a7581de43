// Stand-in for the Google Mobile Ads SDK (play-services-ads 17, not served here):
// RewardedVideoAdListener, the events the stand-in RewardedVideoAd reports.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdClosed();
}
