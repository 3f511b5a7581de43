// Stand-in for the Google Mobile Ads SDK (play-services-ads 17, not served here):
// RewardedVideoAd (MobileAds.getRewardedVideoAdInstance). loadAd answers on the main looper
// (an empty ad unit id fails as an invalid request); show() of a loaded ad reports opened,
// started, rewarded (1 of a reward named by the ad unit id) and closed, and the ad is then no
// longer loaded. No video plays, so pause and resume have nothing to do.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;

public final class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private String adUnitId;
    private boolean loading;
    private boolean loaded;
    private int requests; // a load answers only if no destroy came after it

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        if (loading) {
            return;
        }
        loading = true;
        loaded = false;
        int load = ++requests;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (load != requests) {
                return;
            }
            loading = false;
            loaded = !TextUtils.isEmpty(adUnitId);
            this.adUnitId = adUnitId;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        String rewardType = adUnitId;
        RewardItem reward = new RewardItem() {
            @Override
            public String getType() {
                return rewardType;
            }

            @Override
            public int getAmount() {
                return 1;
            }
        };
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdOpened();
            }
        });
        main.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoStarted();
            }
        });
        main.post(() -> {
            if (listener != null) {
                listener.onRewarded(reward);
            }
        });
        main.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
        listener = null;
        requests++;
        loading = false;
        loaded = false;
    }
}
