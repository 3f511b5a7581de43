/*
 * Keeps ads from AdMob, Facebook Audience Network and Ad Exchange in static concurrent maps keyed
 * by ad unit or placement id, and hands them to callers through AdLoadCallBack. A load claims its
 * id in the shared state map under AD_STATE_LOCK, so only one request per id runs at a time. On
 * success it stores the ad and marks the id LOADED; on failure it removes the id's state. The get
 * methods hand a cached ad out once by removing both entries, which lets the next load start a
 * fresh request. Most entry points and load callbacks check MADConfig.getAdEnabled and call
 * releaseAll when ads are off. The show methods either launch a caller's Intent when a native ad
 * is cached or fall back to a default interstitial, and static helpers bind loaded native ads into
 * layout views.
 */
package com.obtetix.lib.ad.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.obtetix.lib.ad.MADApp;
import com.obtetix.lib.ad.MADConfig;
import com.obtetix.lib.ad.R;
import com.obtetix.lib.ad.utils.MADAnimUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MADAdController {
    public static final String TAG = "MADAdController";
    /**
     * Facebook banner-style AdViews from loadFbNonNativeAd, keyed by placement id. An entry exists
     * only after onAdLoaded and leaves through getFbNonNativeAd or releaseAll.
     */
    private static ConcurrentHashMap<String, AdView> sFbNonNativeAdView = new ConcurrentHashMap();
    /**
     * Loaded Facebook native banner ads keyed by placement id, filled by loadFbNativeBannerAd and
     * emptied by getFbNativeBannerAd or releaseAll.
     */
    private static ConcurrentHashMap<String, NativeBannerAd> sFbNativeBannerAd = new ConcurrentHashMap();
    /**
     * Loaded AdMob native ads keyed by ad unit id. The values are only ever NativeAppInstallAd or
     * NativeContentAd, which releaseAll relies on when it destroys them.
     */
    private static ConcurrentHashMap<String, NativeAd> sAdmobNativeAdHashMap = new ConcurrentHashMap();
    /**
     * Interstitials keyed by ad unit id. Each is stored on onAdLoaded and kept after being shown,
     * so requestNewInterstitial can reload the same object. They are not tracked in sAdStateMap.
     */
    private static ConcurrentHashMap<String, InterstitialAd> sInterstitialAdConcurrentHashMap = new ConcurrentHashMap();
    /**
     * Ad Exchange views keyed by ad unit id. releaseAll leaves this map alone, so entries leave
     * only through getAdExchangeAdView.
     */
    private static ConcurrentHashMap<String, PublisherAdView> sAdExchangeMap = new ConcurrentHashMap();
    /**
     * Load state per id, shared by the AdMob native, Facebook and Ad Exchange paths, so one id
     * string used on two networks would share a single state. A missing entry means no request is
     * running and nothing is cached.
     */
    private static ConcurrentHashMap<String, ADState> sAdStateMap = new ConcurrentHashMap();
    /**
     * Guards the check-then-put on sAdStateMap and the waiting lists, so two callers cannot both
     * see no entry and both start a request.
     */
    private static final Object AD_STATE_LOCK = new Object();
    /**
     * Callers that asked for an AdMob native id while its request was in flight; see answerWaiting.
     */
    private static ConcurrentHashMap<String, List<MADAdController.AdLoadCallBack>> sWaitingCallBacks = new ConcurrentHashMap();
    /**
     * Held per instance rather than statically, and created on first use by
     * getRewardedVideoAdInstance.
     */
    private RewardedVideoAd mRewardedVideoAd;

    public MADAdController() {
    }

    /**
     * The constructor is public as well, but the ad maps are static, so every instance sees the
     * same cache.
     */
    public static MADAdController getInstance() {
        return MADAdController.SingletonHolder.instance;
    }

    /**
     * Gets the SDK rewarded ad with the first Activity passed. Once it is set, later calls ignore
     * their activity argument and reuse it.
     */
    private RewardedVideoAd getRewardedVideoAdInstance(@NonNull Activity activity) {
        if(this.mRewardedVideoAd == null) {
            this.mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        }

        return this.mRewardedVideoAd;
    }

    public void loadRewardedVideoAd(@NonNull Activity activity, @NonNull String adUnitId) {
        // Loads into the shared rewarded instance with a plain request. Results arrive only
        // through the listener set by setRewardedVideoAdListener.
        this.getRewardedVideoAdInstance(activity).loadAd(adUnitId, (new AdRequest.Builder()).build());
    }

    public void setRewardedVideoAdListener(@NonNull Activity activity, @Nullable RewardedVideoAdListener listener) {
        this.getRewardedVideoAdInstance(activity).setRewardedVideoAdListener(listener);
    }

    public void notifyRewardedVideoAdDestroy(@NonNull Activity activity) {
        // Lifecycle calls go to the same instance with the application context, so the activity
        // argument matters only if the instance does not exist yet.
        this.getRewardedVideoAdInstance(activity).destroy(MADApp.getContext());
    }

    public void notifyRewardedVideoAdResume(@NonNull Activity activity) {
        this.getRewardedVideoAdInstance(activity).resume(MADApp.getContext());
    }

    public void notifyRewardedVideoAdPause(@NonNull Activity activity) {
        this.getRewardedVideoAdInstance(activity).pause(MADApp.getContext());
    }

    public boolean isRewardedVideoAdLoaded(@NonNull Activity activity) {
        // Fetching the instance here may create it, in which case the fresh instance reports
        // false.
        return this.getRewardedVideoAdInstance(activity).isLoaded();
    }

    public void showRewardedVideoAd(@NonNull Activity activity) {
        this.getRewardedVideoAdInstance(activity).show();
    }

    public void loadAdmobNativeAd(Context context, String admob_ad_unit_id, MADAdController.AdLoadCallBack callBack, boolean reload) {
        // Uses adChoicesPlacement 3, the same value preLoadAdmobNativeAd passes.
        this.loadAdmobNativeAd(context, admob_ad_unit_id, callBack, reload, 3);
    }

    /**
     * Loads an AdMob native app-install or content ad and caches it under the id. If the id is
     * LOADED, the cached ad goes to callBack and stays in the cache. If it is LOADING, callBack
     * waits for the pending request, which answers it after the first caller's callback.
     * Disabled ads release everything and report failure; a null context or empty id only reports
     * failure.
     */
    public void loadAdmobNativeAd(Context context, final String admob_ad_unit_id, final MADAdController.AdLoadCallBack callBack, final boolean reload, int adChoicesPlacement) {
        // Checked first so that a disabled config also drops any cached ads before the failure is
        // reported.
        if(!MADConfig.getAdEnabled()) {
            this.releaseAll();
            if(callBack != null) {
                callBack.AdFailed("Ad Not Enabled");
            }

        } else if(context != null && !TextUtils.isEmpty(admob_ad_unit_id)) {
            ADState state;
            // Reading and claiming happen in one locked block. Of two racing callers, one puts
            // LOADING and starts the request; the other sees LOADING and joins the waiting list.
            synchronized(AD_STATE_LOCK) {
                state = sAdStateMap.get(admob_ad_unit_id);
                if(state == null) {
                    sAdStateMap.put(admob_ad_unit_id, ADState.LOADING);
                } else if(state == ADState.LOADING && callBack != null) {
                    List<MADAdController.AdLoadCallBack> waiting = sWaitingCallBacks.get(admob_ad_unit_id);
                    if(waiting == null) {
                        waiting = new ArrayList<>();
                        sWaitingCallBacks.put(admob_ad_unit_id, waiting);
                    }
                    waiting.add(callBack);
                }
            }

            if(state != null) {
                // LOADED falls through into the empty LOADING case, whose caller waits (see
                // above); either way no new request starts.
                switch(state) {
                case LOADED:
                    if(callBack != null) {
                        // The ad stays cached and LOADED, so several callers can receive the same
                        // ad object until one of them takes it with getAdmobNativeAd.
                        callBack.AdLoaded(sAdmobNativeAdHashMap.get(admob_ad_unit_id));
                    }
                case LOADING:
                }
            } else {
                // The loader gets the application context, while the listeners below keep the
                // context passed in for their later answerWaiting and reload calls.
                AdLoader.Builder builder = new AdLoader.Builder(context.getApplicationContext(), admob_ad_unit_id);
                // Both format listeners do the same work. The ad is put in the cache before the
                // state turns LOADED, so anyone who sees LOADED finds the ad in the map.
                builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        // Ads may have been turned off while the request ran. In that case the
                        // response is not cached, and releaseAll clears every state, including
                        // this id's LOADING.
                        if(!MADConfig.getAdEnabled()) {
                            MADAdController.this.releaseAll();
                            if(callBack != null) {
                                callBack.AdFailed("Ad Not Enabled");
                            }
                        } else {
                            MADAdController.sAdmobNativeAdHashMap.put(admob_ad_unit_id, ad);
                            synchronized(MADAdController.AD_STATE_LOCK) {
                                MADAdController.sAdStateMap.put(admob_ad_unit_id, ADState.LOADED);
                            }

                            if(callBack != null) {
                                callBack.AdLoaded(ad);
                            }

                        }
                        // Runs in both branches, after callBack, so waiters are answered only once
                        // the state is final. With LOADED they get the cached ad; after releaseAll
                        // their own calls fail with Ad Not Enabled.
                        MADAdController.this.answerWaiting(context, admob_ad_unit_id, adChoicesPlacement);
                    }
                }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    public void onContentAdLoaded(NativeContentAd ad) {
                        if(!MADConfig.getAdEnabled()) {
                            MADAdController.this.releaseAll();
                            if(callBack != null) {
                                callBack.AdFailed("Ad Not Enabled");
                            }
                        } else {
                            MADAdController.sAdmobNativeAdHashMap.put(admob_ad_unit_id, ad);
                            synchronized(MADAdController.AD_STATE_LOCK) {
                                MADAdController.sAdStateMap.put(admob_ad_unit_id, ADState.LOADED);
                            }

                            if(callBack != null) {
                                callBack.AdLoaded(ad);
                            }

                        }
                        MADAdController.this.answerWaiting(context, admob_ad_unit_id, adChoicesPlacement);
                    }
                });
                // Events are forwarded only to the callBack of the call that started this request,
                // not to callers that waited on it.
                builder.withAdListener(new AdListener() {
                    public void onAdClosed() {
                        super.onAdClosed();
                        if(callBack != null) {
                            callBack.AdClosed();
                        }

                    }

                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // Removing the state, rather than storing a failure, lets the next load
                        // send a new request.
                        synchronized(MADAdController.AD_STATE_LOCK) {
                            MADAdController.sAdStateMap.remove(admob_ad_unit_id);
                        }

                        if(callBack != null) {
                            callBack.AdFailed("admob has Failed, errorCode: " + errorCode);
                        }

                        // With the state gone, the first waiter starts a new request rather than
                        // receiving this error code.
                        MADAdController.this.answerWaiting(context, admob_ad_unit_id, adChoicesPlacement);
                    }

                    public void onAdOpened() {
                        super.onAdOpened();
                        if(callBack != null) {
                            callBack.AdOpened();
                        }

                    }

                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    public void onAdClicked() {
                        super.onAdClicked();
                        if(callBack != null) {
                            callBack.AdClicked();
                        }

                    }

                    public void onAdImpression() {
                        super.onAdImpression();
                        if(callBack != null) {
                            callBack.AdImpression();
                        }

                        // Once shown, preload the next ad for the same unit
                        if(reload) {
                            // This starts a request only if the ad has already been taken with
                            // getAdmobNativeAd. While it is still cached, the state is LOADED and
                            // the call returns without loading. The null callBack means the
                            // reloaded ad is only cached, and reload stays true, so its impression
                            // preloads again.
                            MADAdController.this.loadAdmobNativeAd(context, admob_ad_unit_id, null, reload);
                        }

                    }
                });
                // Requests a single image and videos that start muted; adChoicesPlacement is
                // passed to the SDK option unchanged.
                NativeAdOptions adOptions = (new NativeAdOptions.Builder()).setRequestMultipleImages(false).setVideoOptions((new VideoOptions.Builder()).setStartMuted(true).build()).setAdChoicesPlacement(adChoicesPlacement).build();
                // The AdLoader built here is discarded; loadAdMobAd builds another from the same
                // builder, and that one sends the request.
                builder.withNativeAdOptions(adOptions).build();
                // If ads were turned off meanwhile, loadAdMobAd calls releaseAll, which also
                // clears this id's LOADING state. No callback is called on that path.
                this.loadAdMobAd(builder, MADConfig.getIsDebug());
            }

        } else if(callBack != null) {
            // Nothing is written to the state map on this path.
            callBack.AdFailed("context is null or admob_ad_unit_id is't exist");
        }
    }

    /**
     * Each caller that waited on the request just answered asks again: it gets the ad if it is
     * still cached, else a request of its own, on which later waiters wait in turn.
     */
    private void answerWaiting(Context context, String admob_ad_unit_id, int adChoicesPlacement) {
        List<MADAdController.AdLoadCallBack> waiting;
        synchronized(AD_STATE_LOCK) {
            // Taken under the same lock that guards joining, so each waiter sits in exactly one
            // list and is answered once.
            waiting = sWaitingCallBacks.remove(admob_ad_unit_id);
        }

        if(waiting != null) {
            for(MADAdController.AdLoadCallBack callBack : waiting) {
                // reload is false for waiters, so their impressions do not trigger a preload. The
                // placement passed on is the one from the request that answered them, not the
                // waiter's own.
                this.loadAdmobNativeAd(context, admob_ad_unit_id, callBack, false, adChoicesPlacement);
            }
        }
    }

    /**
     * Facebook counterpart of loadAdmobNativeAd with the same claim on the state map. Callers
     * arriving while the id is LOADING are not queued: the call ends without calling their
     * callBack.
     */
    public void loadFbNativeBannerAd(Context context, final String placement_id, final MADAdController.AdLoadCallBack callBack, final boolean reload) {
        if(!MADConfig.getAdEnabled()) {
            this.releaseAll();
            if(callBack != null) {
                callBack.AdFailed("Ad Not Enabled");
            }

        } else if(context != null && !TextUtils.isEmpty(placement_id)) {
            ADState state;
            synchronized(AD_STATE_LOCK) {
                state = sAdStateMap.get(placement_id);
                if(state == null) {
                    sAdStateMap.put(placement_id, ADState.LOADING);
                }
            }

            if(state != null) {
                switch(state) {
                case LOADED:
                    if(callBack != null) {
                        // As in the AdMob path, the ad stays cached and can be handed to the next
                        // caller too.
                        callBack.AdLoaded(sFbNativeBannerAd.get(placement_id));
                    }
                case LOADING:
                }
            } else {
                // The listener closes over nativeAd, and it is this object, not the Ad passed to
                // onAdLoaded, that is cached and handed out.
                final NativeBannerAd nativeAd = new NativeBannerAd(context, placement_id);
                nativeAd.setAdListener(new NativeAdListener() {
                    public void onMediaDownloaded(Ad ad) {
                    }

                    public void onError(Ad ad, AdError e) {
                        synchronized(MADAdController.AD_STATE_LOCK) {
                            // Clears the claim so that a later call can retry. The failure text
                            // takes the SDK's AdError message.
                            MADAdController.sAdStateMap.remove(placement_id);
                        }

                        if(callBack != null) {
                            callBack.AdFailed("admob has Failed, errorCode: " + e.getErrorMessage());
                        }

                    }

                    public void onAdLoaded(Ad ad) {
                        // Checked again on the response; releaseAll destroys cached ads and clears
                        // the state map, so this id returns to idle.
                        if(!MADConfig.getAdEnabled()) {
                            MADAdController.this.releaseAll();
                            if(callBack != null) {
                                callBack.AdFailed("Ad Not Enabled");
                            }
                        } else {
                            MADAdController.sFbNativeBannerAd.put(placement_id, nativeAd);
                            synchronized(MADAdController.AD_STATE_LOCK) {
                                MADAdController.sAdStateMap.put(placement_id, ADState.LOADED);
                            }

                            if(callBack != null) {
                                callBack.AdLoaded(nativeAd);
                            }

                        }
                    }

                    public void onAdClicked(Ad ad) {
                        if(callBack != null) {
                            callBack.AdClicked();
                        }

                    }

                    public void onLoggingImpression(Ad ad) {
                        if(callBack != null) {
                            callBack.AdImpression();
                        }

                        if(reload) {
                            // Like the AdMob impression reload, this requests again only once
                            // getFbNativeBannerAd has taken the ad and cleared its state.
                            MADAdController.this.loadFbNativeBannerAd(context, placement_id, null, reload);
                        }

                    }
                });
                nativeAd.loadAd();
            }

        } else if(callBack != null) {
            callBack.AdFailed("context is null or placement_id is't exist");
        }
    }

    /**
     * Same flow as loadFbNativeBannerAd for a Facebook banner AdView of the given adSize. The
     * impression reload reuses that adSize.
     */
    public void loadFbNonNativeAd(Context context, final String placement_id, final MADAdController.AdLoadCallBack callBack, AdSize adSize, final boolean reload) {
        if(!MADConfig.getAdEnabled()) {
            this.releaseAll();
            if(callBack != null) {
                callBack.AdFailed("Ad Not Enabled");
            }

        } else if(context != null && !TextUtils.isEmpty(placement_id)) {
            ADState state;
            synchronized(AD_STATE_LOCK) {
                state = sAdStateMap.get(placement_id);
                if(state == null) {
                    sAdStateMap.put(placement_id, ADState.LOADING);
                }
            }

            if(state != null) {
                switch(state) {
                case LOADED:
                    if(callBack != null) {
                        callBack.AdLoaded(sFbNonNativeAdView.get(placement_id));
                    }
                case LOADING:
                }
            } else {
                // The view is built from the caller's context, and getFbNonNativeAd later hands
                // over this same view object.
                final AdView adView = new AdView(context, placement_id, adSize);
                adView.setAdListener(new com.facebook.ads.AdListener() {
                    public void onError(Ad ad, AdError e) {
                        synchronized(MADAdController.AD_STATE_LOCK) {
                            MADAdController.sAdStateMap.remove(placement_id);
                        }

                        if(callBack != null) {
                            callBack.AdFailed("admob has Failed, errorCode: " + e.getErrorMessage());
                        }

                    }

                    public void onAdLoaded(Ad ad) {
                        if(!MADConfig.getAdEnabled()) {
                            MADAdController.this.releaseAll();
                            if(callBack != null) {
                                callBack.AdFailed("Ad Not Enabled");
                            }
                        } else {
                            MADAdController.sFbNonNativeAdView.put(placement_id, adView);
                            synchronized(MADAdController.AD_STATE_LOCK) {
                                MADAdController.sAdStateMap.put(placement_id, ADState.LOADED);
                            }

                            if(callBack != null) {
                                callBack.AdLoaded(adView);
                            }

                        }
                    }

                    public void onAdClicked(Ad ad) {
                        if(callBack != null) {
                            callBack.AdClicked();
                        }

                    }

                    public void onLoggingImpression(Ad ad) {
                        if(callBack != null) {
                            callBack.AdImpression();
                        }

                        if(reload) {
                            // Requests again only after getFbNonNativeAd has taken the view; while
                            // it is cached the state is LOADED and the call returns at once.
                            MADAdController.this.loadFbNonNativeAd(context, placement_id, null, adSize, reload);
                        }

                    }
                });
                adView.loadAd();
            }

        } else if(callBack != null) {
            callBack.AdFailed("context is null or placement_id is't exist");
        }
    }

    /**
     * Returns false only when ads are disabled, after releaseAll; otherwise it builds the loader
     * and sends one request. A true result means the request was sent, not that an ad loaded.
     */
    public boolean loadAdMobAd(@NonNull AdLoader.Builder builder, boolean isDebug) {
        boolean result = true;
        if(!MADConfig.getAdEnabled()) {
            this.releaseAll();
            result = false;
        } else {
            AdRequest.Builder adRequest = new AdRequest.Builder();
            // In debug mode a test device is registered on the request.
            if(isDebug) {
                adRequest.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            }

            AdLoader adLoader = builder.build();
            adLoader.loadAd(adRequest.build());
        }

        return result;
    }

    @Deprecated
    public void loadAdExchangeAd(@NonNull Context context, @NonNull String adUnitId, @NonNull com.google.android.gms.ads.AdSize adSize, @NonNull MADAdController.AdLoadCallBack callBack) {
        // Wraps the single size in an array for the varargs overload.
        this.loadAdExchangeAd(context, adUnitId, callBack, new com.google.android.gms.ads.AdSize[]{adSize});
    }

    /**
     * Unlike the other loaders, this one neither checks enablement up front nor claims the id in
     * sAdStateMap, so each call sends a new request, and a failure leaves the state untouched.
     * callBack must be non-null, since every event calls it without a check.
     */
    public void loadAdExchangeAd(@NonNull Context context, @NonNull final String adUnitId, @NonNull final MADAdController.AdLoadCallBack callBack, @NonNull com.google.android.gms.ads.AdSize... adSize) {
        final PublisherAdView adView = new PublisherAdView(context);
        adView.setAdSizes(adSize);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                if(!MADConfig.getAdEnabled()) {
                    MADAdController.this.releaseAll();
                    callBack.AdFailed("Ad Not Enabled");
                } else {
                    // A later successful load for the same id replaces the cached view.
                    MADAdController.sAdExchangeMap.put(adUnitId, adView);
                    synchronized(MADAdController.AD_STATE_LOCK) {
                        MADAdController.sAdStateMap.put(adUnitId, ADState.LOADED);
                    }

                    callBack.AdLoaded(adView);
                }
            }

            public void onAdFailedToLoad(int errorCode) {
                callBack.AdFailed("Error code: " + errorCode);
            }

            public void onAdClicked() {
                callBack.AdClicked();
            }

            public void onAdClosed() {
                callBack.AdClosed();
            }

            // Leaving the app is reported as AdStart.
            public void onAdLeftApplication() {
                callBack.AdStart();
            }

            public void onAdOpened() {
                callBack.AdOpened();
            }

            public void onAdImpression() {
                callBack.AdImpression();
            }
        });
        adView.loadAd((new PublisherAdRequest.Builder()).build());
    }

    /**
     * Starts an interstitial load with no callback. An empty id or a null context only logs.
     */
    public void preLoadAdmobInterstitialAd(Context context, @NonNull String adUnitId, boolean needReload) {
        if(!TextUtils.isEmpty(adUnitId) && context != null) {
            this.getLoadAdmobInterstitialAd(context, adUnitId, needReload, null);
        } else {
            Log.e(TAG, "preLoadInterstitialAd: " + adUnitId);
        }

    }

    /**
     * Load-only variant of loadAdmobNativeAd: it takes no callback, uses a fixed
     * adChoicesPlacement of 3, and returns at once if the id is already LOADING or LOADED.
     */
    public void preLoadAdmobNativeAd(final Context context, @NonNull final String admob_ad_unit_id) {
        if(!MADConfig.getAdEnabled()) {
            this.releaseAll();
        } else if(!TextUtils.isEmpty(admob_ad_unit_id) && context != null) {
            synchronized(AD_STATE_LOCK) {
                ADState state = sAdStateMap.get(admob_ad_unit_id);
                if(state != null) {
                    switch(state) {
                    case LOADED:
                        // Returning from inside the locked block both releases the lock and skips
                        // the request.
                        return;
                    case LOADING:
                        return;
                    }
                }

                sAdStateMap.put(admob_ad_unit_id, ADState.LOADING);
            }

            // Uses the passed context directly, whereas loadAdmobNativeAd passes the application
            // context.
            AdLoader.Builder builder = new AdLoader.Builder(context, admob_ad_unit_id);
            NativeAdOptions adOptions = (new NativeAdOptions.Builder()).setAdChoicesPlacement(3).build();
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                    if(!MADConfig.getAdEnabled()) {
                        MADAdController.this.releaseAll();
                    } else {
                        MADAdController.sAdmobNativeAdHashMap.put(admob_ad_unit_id, ad);
                        synchronized(MADAdController.AD_STATE_LOCK) {
                            MADAdController.sAdStateMap.put(admob_ad_unit_id, ADState.LOADED);
                        }

                    }
                    // Callers that joined while this preload ran are answered the same way as in
                    // loadAdmobNativeAd, with placement 3.
                    MADAdController.this.answerWaiting(context, admob_ad_unit_id, 3);
                }
            }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                public void onContentAdLoaded(NativeContentAd ad) {
                    if(!MADConfig.getAdEnabled()) {
                        MADAdController.this.releaseAll();
                    } else {
                        MADAdController.sAdmobNativeAdHashMap.put(admob_ad_unit_id, ad);
                        synchronized(MADAdController.AD_STATE_LOCK) {
                            MADAdController.sAdStateMap.put(admob_ad_unit_id, ADState.LOADED);
                        }

                    }
                    MADAdController.this.answerWaiting(context, admob_ad_unit_id, 3);
                }
            }).withAdListener(new AdListener() {
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(TAG, "preload onAdFailedToLoad! errorCode:: " + errorCode + " ");
                    synchronized(MADAdController.AD_STATE_LOCK) {
                        MADAdController.sAdStateMap.remove(admob_ad_unit_id);
                    }
                    // Failure clears the claim, so the first waiter answered here starts its own
                    // request.
                    MADAdController.this.answerWaiting(context, admob_ad_unit_id, 3);
                }

                public void onAdLoaded() {
                    Log.e(TAG, "onAdLoaded");
                }

                public void onAdClosed() {
                    super.onAdClosed();
                    Log.e(TAG, "AdColose");
                    // Preloads again on close. This returns at once unless the cached ad has been
                    // taken and its state cleared.
                    MADAdController.this.preLoadAdmobNativeAd(context, admob_ad_unit_id);
                }
            }).withNativeAdOptions(adOptions);
            this.loadAdMobAd(builder, MADConfig.getIsDebug());
        } else {
            Log.e(TAG, "preLoadInterstitialAd: " + admob_ad_unit_id);
        }

    }

    public boolean isAdmobNativeAdLoaded(@NonNull String adUnitId) {
        return this.isAdLoaded(adUnitId, sAdmobNativeAdHashMap);
    }

    public boolean isFbNonNativeAdLoaded(@NonNull String placementId) {
        return this.isAdLoaded(placementId, sFbNonNativeAdView);
    }

    public boolean isFbNativeBannerAdLoaded(@NonNull String placementId) {
        return this.isAdLoaded(placementId, sFbNativeBannerAd);
    }

    public boolean isAdExchangeLoaded(@NonNull String adUnitId) {
        return this.isAdLoaded(adUnitId, sAdExchangeMap);
    }

    /**
     * True only when ads are enabled, the OEM flag is off and the map holds an entry for key. It
     * reads the cache only, so an id that is still LOADING reports false. key must be non-null,
     * because ConcurrentHashMap.get rejects null.
     */
    private boolean isAdLoaded(@NonNull String key, @NonNull Map map) {
        return MADConfig.getAdEnabled() && !MADConfig.getIsOEM()?map.get(key) != null:false;
    }

    /**
     * Hands the cached ad out once. Both its state and its cache entry are removed, so later loads
     * start a new request and isAdmobNativeAdLoaded turns false. Returns null when ads are
     * disabled, the OEM flag is on, the id is empty or nothing is cached.
     */
    public NativeAd getAdmobNativeAd(String adUnitId) {
        NativeAd mad = null;
        if(MADConfig.getAdEnabled() && !TextUtils.isEmpty(adUnitId) && !MADConfig.getIsOEM() && sAdmobNativeAdHashMap != null && sAdmobNativeAdHashMap.containsKey(adUnitId) && sAdmobNativeAdHashMap.get(adUnitId) != null) {
            synchronized(AD_STATE_LOCK) {
                sAdStateMap.remove(adUnitId);
            }

            mad = sAdmobNativeAdHashMap.remove(adUnitId);
        }

        return mad;
    }

    /**
     * Same take-once rule as getAdmobNativeAd, applied to the Facebook banner AdView cache.
     */
    public AdView getFbNonNativeAd(String placementId) {
        AdView mad = null;
        if(MADConfig.getAdEnabled() && !TextUtils.isEmpty(placementId) && !MADConfig.getIsOEM() && sFbNonNativeAdView != null && sFbNonNativeAdView.containsKey(placementId) && sFbNonNativeAdView.get(placementId) != null) {
            synchronized(AD_STATE_LOCK) {
                sAdStateMap.remove(placementId);
            }

            mad = sFbNonNativeAdView.remove(placementId);
        }

        return mad;
    }

    /**
     * Same take-once rule as getAdmobNativeAd, applied to the Facebook native banner cache.
     */
    public NativeBannerAd getFbNativeBannerAd(String placementId) {
        NativeBannerAd mad = null;
        if(MADConfig.getAdEnabled() && !TextUtils.isEmpty(placementId) && !MADConfig.getIsOEM() && sFbNativeBannerAd != null && sFbNativeBannerAd.containsKey(placementId) && sFbNativeBannerAd.get(placementId) != null) {
            synchronized(AD_STATE_LOCK) {
                sAdStateMap.remove(placementId);
            }

            mad = sFbNativeBannerAd.remove(placementId);
        }

        return mad;
    }

    @Nullable
    public PublisherAdView getAdExchangeAdView(@NonNull String adUnitId) {
        PublisherAdView mad = null;
        if(MADConfig.getAdEnabled() && !TextUtils.isEmpty(adUnitId) && !MADConfig.getIsOEM() && sAdExchangeMap != null && sAdExchangeMap.containsKey(adUnitId) && sAdExchangeMap.get(adUnitId) != null) {
            synchronized(AD_STATE_LOCK) {
                sAdStateMap.remove(adUnitId);
            }

            mad = sAdExchangeMap.remove(adUnitId);
        }

        return mad;
    }

    /**
     * Creates a new InterstitialAd on each call. It enters sInterstitialAdConcurrentHashMap only
     * on onAdLoaded, replacing any earlier one for the id, and callBack gets AdStart as soon as
     * the request is sent.
     */
    public void getLoadAdmobInterstitialAd(Context context, @NonNull final String admob_ad_unit_id, final boolean needReload, final MADAdController.AdLoadCallBack callBack) {
        if(!MADConfig.getAdEnabled()) {
            this.releaseAll();
            if(callBack != null) {
                callBack.AdFailed("Ad Not Enabled");
            }

        } else if(!TextUtils.isEmpty(admob_ad_unit_id) && context != null) {
            final InterstitialAd interstitialAd = new InterstitialAd(context.getApplicationContext());
            interstitialAd.setAdUnitId(admob_ad_unit_id);
            interstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    super.onAdClosed();
                    if(callBack != null) {
                        callBack.AdClosed();
                    }

                    // Reloads whichever ad the map holds for this id. If that is this ad, this
                    // listener runs again on the next load and callBack gets AdLoaded a second
                    // time.
                    if(needReload) {
                        MADAdController.requestNewInterstitial(admob_ad_unit_id);
                    }

                }

                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    String errorMsg;
                    // Anything but the four AdRequest error codes becomes "UNKNOWN".
                    // callBack gets the name, not the number.
                    switch(errorCode) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        errorMsg = "INTERNAL_ERROR";
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        errorMsg = "NVALID_REQUEST";
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        errorMsg = "NETWORK_ERROR";
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        errorMsg = "NO_FILL";
                        break;
                    default:
                        errorMsg = "UNKNOWN";
                    }

                    Log.e(TAG, "AdFailedToLoad errorCode: " + errorCode + " errorMsg: " + errorMsg);
                    if(callBack != null) {
                        callBack.AdFailed(errorMsg);
                    }

                }

                public void onAdOpened() {
                    super.onAdOpened();
                }

                public void onAdLoaded() {
                    super.onAdLoaded();
                    // callBack hears of the ad before it is stored, so showAdmobInterstitialAd
                    // called from inside AdLoaded finds the earlier entry for the id, or none on a
                    // first load.
                    if(callBack != null) {
                        callBack.AdLoaded(interstitialAd);
                    }

                    if(MADAdController.sInterstitialAdConcurrentHashMap != null) {
                        MADAdController.sInterstitialAdConcurrentHashMap.put(admob_ad_unit_id, interstitialAd);
                    }

                }
            });
            // The request is sent only when the ad is neither loading nor loaded; otherwise
            // callBack gets a failure.
            if(!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                AdRequest.Builder adRequest = new AdRequest.Builder();
                interstitialAd.loadAd(adRequest.build());
                if(callBack != null) {
                    callBack.AdStart();
                }

                Log.d(TAG, "mInterstitialAd init");
            } else if(callBack != null) {
                callBack.AdFailed("InterstitialAd is not init");
            }

        } else if(callBack != null) {
            callBack.AdFailed("context or admob_ad_unit_id is null");
        }
    }

    public void registerPreAdLoadInterstitialListener(Context context, @Nullable final String adUnitId, final MADAdController.SimpleLoadCallBack callBack) {
        // Defaults adChoicesPlacement to 3.
        this.registerPreAdLoadInterstitialListener(context, adUnitId, callBack, 3);
    }

    /**
     * Requests an AdMob native ad for adUnitId and relays its events to the simpler callback.
     * Nothing happens if context, callBack or the id is missing.
     */
    public void registerPreAdLoadInterstitialListener(final Context context, @Nullable final String adUnitId, final MADAdController.SimpleLoadCallBack callBack, int adChoicesPlacement) {
        if(context != null && callBack != null && !TextUtils.isEmpty(adUnitId)) {
            this.loadAdmobNativeAd(context, adUnitId, new MADAdController.AdLoadCallBack() {
                public void AdStart() {
                    callBack.AdStart();
                }

                public void AdLoaded(Object ad) {
                    callBack.AdLoaded(ad);
                }

                public void AdFailed(String errorMessage) {
                    // callBack hears the failure before the fallback starts, so it can get
                    // AdFailed and later AdLoaded from the interstitial. With ads disabled both
                    // attempts fail, and callBack gets Ad Not Enabled twice.
                    callBack.AdFailed(errorMessage);
                    // Fall back to the default splash interstitial when the native ad fails
                    MADAdController.this.getLoadAdmobInterstitialAd(context, MADConfig.getAdmobSplashInsDefaultAdId(), false, new MADAdController.AdLoadCallBack() {
                        // The fallback's start is not passed on, and its close is not either,
                        // since only AdStart, AdLoaded and AdFailed are overridden here.
                        public void AdStart() {
                        }

                        public void AdLoaded(Object ad) {
                            callBack.AdLoaded(ad);
                        }

                        public void AdFailed(String errorMessage) {
                            callBack.AdFailed(errorMessage);
                        }
                    });
                }

                public void AdClosed() {
                    callBack.AdClosed();
                }

                public void AdOpened() {
                    callBack.AdOpened();
                }

                public void AdClicked() {
                    callBack.AdClicked();
                }

                public void AdImpression() {
                    callBack.AdImpression();
                }
            }, false, adChoicesPlacement);
        }

    }

    /**
     * Calls show on the cached interstitial only when ads are on and checkInterstitialLoaded
     * agrees. The ad stays in the map after showing, and true means show was called.
     */
    public boolean showAdmobInterstitialAd(@NonNull String adUnitId) {
        boolean show_result = false;
        if(MADConfig.getAdEnabled() && !TextUtils.isEmpty(adUnitId) && this.checkInterstitialLoaded(adUnitId)) {
            sInterstitialAdConcurrentHashMap.get(adUnitId).show();
            show_result = true;
        }

        return show_result;
    }

    public boolean checkInterstitialLoaded(@NonNull String adUnitId) {
        // False when ads are disabled, the id is empty or no interstitial is cached; otherwise it
        // reports the SDK's isLoaded for the cached object.
        return !MADConfig.getAdEnabled() || TextUtils.isEmpty(adUnitId) || sInterstitialAdConcurrentHashMap == null || !sInterstitialAdConcurrentHashMap.containsKey(adUnitId) || sInterstitialAdConcurrentHashMap.get(adUnitId) == null?false:sInterstitialAdConcurrentHashMap.get(adUnitId).isLoaded();
    }

    /**
     * Static so that the interstitial onAdClosed listener can call it. It reloads the cached
     * object in place, and only when that object is neither loaded nor loading; an id with no
     * entry is ignored.
     */
    public static void requestNewInterstitial(String adUnitId) {
        if(!MADConfig.getAdEnabled()) {
            getInstance().releaseAll();
        } else if(sInterstitialAdConcurrentHashMap != null && sInterstitialAdConcurrentHashMap.containsKey(adUnitId) && sInterstitialAdConcurrentHashMap.get(adUnitId) != null && !sInterstitialAdConcurrentHashMap.get(adUnitId).isLoaded() && !sInterstitialAdConcurrentHashMap.get(adUnitId).isLoading()) {
            AdRequest.Builder adRequest = new AdRequest.Builder();
            sInterstitialAdConcurrentHashMap.get(adUnitId).loadAd(adRequest.build());
        }

    }

    /**
     * If a native ad is cached for adUnitId, starts intent for a result with extra_show_brand set
     * and returns true; the ad is not taken out of the cache here. Otherwise it shows the default
     * splash interstitial and returns whether that showed. With the OEM flag on it shows the
     * launcher interstitial instead, and the result stays false.
     */
    public boolean showInterstitialAdWithIntentForResult(@NonNull Activity activity, String adUnitId, Intent intent, boolean showBrand, int requestCode) {
        boolean showResult = false;
        if(MADConfig.getAdEnabled()) {
            if(MADConfig.getIsOEM()) {
                this.showAdmobInterstitialAd(MADConfig.getAdmobInterstitialLauncherAdId());
            } else if(!TextUtils.isEmpty(adUnitId) && intent != null) {
                if(sAdmobNativeAdHashMap.containsKey(adUnitId) && sAdmobNativeAdHashMap.get(adUnitId) != null) {
                    intent.putExtra("extra_show_brand", showBrand);
                    activity.startActivityForResult(intent, requestCode);
                    showResult = true;
                } else {
                    // The fallback uses the default splash id whatever adUnitId was, and its
                    // result becomes the return value.
                    showResult = this.showAdmobInterstitialAd(MADConfig.getAdmobSplashInsDefaultAdId());
                }
            }
        }

        return showResult;
    }

    /**
     * Makes the same choice as showInterstitialAdWithIntentForResult, but starts the activity
     * without waiting for a result, and it also needs a non-null context.
     */
    public boolean showInterstitialAdWithIntent(Context context, String adUnitId, Intent intent, boolean showBrand) {
        boolean showResult = false;
        if(MADConfig.getAdEnabled()) {
            if(MADConfig.getIsOEM()) {
                this.showAdmobInterstitialAd(MADConfig.getAdmobInterstitialLauncherAdId());
            } else if(context != null && !TextUtils.isEmpty(adUnitId) && intent != null) {
                if(sAdmobNativeAdHashMap.containsKey(adUnitId) && sAdmobNativeAdHashMap.get(adUnitId) != null) {
                    intent.putExtra("extra_show_brand", showBrand);
                    // Needed because context may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    showResult = true;
                } else {
                    showResult = this.showAdmobInterstitialAd(MADConfig.getAdmobSplashInsDefaultAdId());
                }
            }
        }

        return showResult;
    }

    public boolean showInterstitialAdWithIntent(Context context, String adUnitId, Intent intent) {
        // Passes showBrand as true.
        return !MADConfig.getAdEnabled()?false:this.showInterstitialAdWithIntent(context, adUnitId, intent, true);
    }

    /**
     * Inflates a layout for the native ad's format, fills the headline, icon or logo, call to
     * action and body, and registers those views with the ad view. Returns null for any other
     * object, including null, and for any exception during inflation or binding, such as a view
     * missing from the layout.
     */
    public View wrapAdView(Context context, Object nativeAd) {
        View adView = null;

        try {
            if(nativeAd instanceof NativeAppInstallAd) {
                adView = (NativeAppInstallAdView)LayoutInflater.from(context).inflate(R.layout.mad_splash_ad_admob_app_install_ad_view, null, false);
                TextView titleView = (TextView)((NativeAppInstallAdView)adView).findViewById(R.id.nativeAdTitle);
                ImageView imageView = (ImageView)((NativeAppInstallAdView)adView).findViewById(R.id.nativeAdIcon);
                TextView actionView = (TextView)((NativeAppInstallAdView)adView).findViewById(R.id.nativeAdCallToAction);
                TextView bodyView = (TextView)((NativeAppInstallAdView)adView).findViewById(R.id.nativeAdBody);
                MediaView mediaView = (MediaView)((NativeAppInstallAdView)adView).findViewById(R.id.nativeAdMedia);
                NativeAd.Image image = ((NativeAppInstallAd)nativeAd).getIcon();
                if(image != null && imageView != null) {
                    imageView.setImageDrawable(image.getDrawable());
                }

                titleView.setText(((NativeAppInstallAd)nativeAd).getHeadline());
                actionView.setText(((NativeAppInstallAd)nativeAd).getCallToAction());
                bodyView.setText(((NativeAppInstallAd)nativeAd).getBody());
                MADAnimUtils.registerFloatingViewAnimator(actionView, true);
                ((NativeAppInstallAdView)adView).setHeadlineView(titleView);
                ((NativeAppInstallAdView)adView).setIconView(imageView);
                ((NativeAppInstallAdView)adView).setCallToActionView(actionView);
                ((NativeAppInstallAdView)adView).setBodyView(bodyView);
                ((NativeAppInstallAdView)adView).setMediaView(mediaView);
                ((NativeAppInstallAdView)adView).setNativeAd((NativeAppInstallAd)nativeAd);
            } else if(nativeAd instanceof NativeContentAd) {
                adView = (NativeContentAdView)LayoutInflater.from(context).inflate(R.layout.mad_splash_ad_admob_app_content_ad_view, null, false);
                TextView titleView = (TextView)((NativeContentAdView)adView).findViewById(R.id.nativeAdTitle);
                ImageView imageView = (ImageView)((NativeContentAdView)adView).findViewById(R.id.nativeAdIcon);
                NativeAd.Image logo = ((NativeContentAd)nativeAd).getLogo();
                TextView callToActionView = (TextView)((NativeContentAdView)adView).findViewById(R.id.nativeAdCallToAction);
                TextView bodyView = (TextView)((NativeContentAdView)adView).findViewById(R.id.nativeAdBody);
                MediaView mediaView = (MediaView)((NativeContentAdView)adView).findViewById(R.id.nativeAdMedia);
                if(logo != null && imageView != null) {
                    imageView.setImageDrawable(logo.getDrawable());
                }

                titleView.setText(((NativeContentAd)nativeAd).getHeadline());
                callToActionView.setText(((NativeContentAd)nativeAd).getCallToAction());
                bodyView.setText(((NativeContentAd)nativeAd).getBody());
                MADAnimUtils.registerFloatingViewAnimator(callToActionView, true);
                ((NativeContentAdView)adView).setHeadlineView(titleView);
                ((NativeContentAdView)adView).setLogoView(imageView);
                ((NativeContentAdView)adView).setCallToActionView(callToActionView);
                ((NativeContentAdView)adView).setBodyView(bodyView);
                ((NativeContentAdView)adView).setMediaView(mediaView);
                ((NativeContentAdView)adView).setNativeAd((NativeContentAd)nativeAd);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            adView = null;
        }

        return adView;
    }

    /**
     * Runs whenever ads turn out to be disabled. Interstitials lose their listeners, which stops
     * callbacks and needReload, and their cache is emptied; AdMob native ads and Facebook ads are
     * destroyed and cleared. Ad Exchange views are not touched. The state map is
     * cleared last so later loads can start again.
     */
    public void releaseAll() {
        NativeAd nativeAd;
        NativeBannerAd bannerAd;
        Iterator iterator;
        if(sInterstitialAdConcurrentHashMap != null && !sInterstitialAdConcurrentHashMap.isEmpty()) {
            iterator = sInterstitialAdConcurrentHashMap.values().iterator();

            while(iterator.hasNext()) {
                InterstitialAd interstitialAd = (InterstitialAd)iterator.next();
                if(interstitialAd != null) {
                    // With its listener gone, an interstitial can no longer put itself back in the
                    // map from onAdLoaded.
                    interstitialAd.setAdListener(null);
                }
            }

            sInterstitialAdConcurrentHashMap.clear();
        }

        if(sAdmobNativeAdHashMap != null && !sAdmobNativeAdHashMap.isEmpty()) {
            iterator = sAdmobNativeAdHashMap.values().iterator();

            while(true) {
                if(!iterator.hasNext()) {
                    sAdmobNativeAdHashMap.clear();
                    break;
                }

                nativeAd = (NativeAd)iterator.next();
                // The loaders only ever store the two AdMob formats here, so anything that is not
                // an app-install ad is handled as a content ad.
                if(nativeAd instanceof NativeAppInstallAd) {
                    ((NativeAppInstallAd)nativeAd).destroy();
                } else {
                    ((NativeContentAd)nativeAd).destroy();
                }
            }
        }

        if(sFbNativeBannerAd != null && !sFbNativeBannerAd.isEmpty()) {
            iterator = sFbNativeBannerAd.values().iterator();

            while(iterator.hasNext()) {
                bannerAd = (NativeBannerAd)iterator.next();
                if(bannerAd != null) {
                    bannerAd.destroy();
                }
            }
            sFbNativeBannerAd.clear();
        }

        AdView adView;
        if(sFbNonNativeAdView != null && !sFbNonNativeAdView.isEmpty()) {
            iterator = sFbNonNativeAdView.values().iterator();

            while(iterator.hasNext()) {
                adView = (AdView)iterator.next();
                if(adView != null) {
                    adView.destroy();
                }
            }
            sFbNonNativeAdView.clear();
        }

        synchronized(AD_STATE_LOCK) {
            sAdStateMap.clear();
        }
    }

    /**
     * Reads an AdMob native id from the source intent's ExtraAdId extra. If it is present and
     * non-empty, shows intent through showInterstitialAdWithIntent with showBrand true.
     */
    public static void showAdByIntent(Context context, Intent intent, Intent sourceIntent) {
        if(MADConfig.getAdEnabled() && sourceIntent != null && sourceIntent.getExtras() != null && sourceIntent.hasExtra("ExtraAdId")) {
            String adId = sourceIntent.getStringExtra("ExtraAdId");
            if(!TextUtils.isEmpty(adId)) {
                getInstance().showInterstitialAdWithIntent(context, adId, intent);
            }
        }

    }

    /**
     * intent must be non-null, since the extra is written before any other step. The launch goes
     * through the native launcher ad id.
     */
    public static void showAdAndLaunchPackage(Context context, Intent intent, String launchPackage) {
        if(MADConfig.getAdEnabled()) {
            intent.putExtra("launchPackage", launchPackage);
            getInstance().showInterstitialAdWithIntent(context, MADConfig.getAdmobNativeLauncherAdId(), intent);
        }

    }

    /**
     * Binds with the call-to-action text view as the call to action, not the whole root.
     */
    public static void populateNativeAdView(NativeAppInstallAd ad, NativeAppInstallAdView view) {
        populateNativeAdView(ad, view, false);
    }

    /**
     * unregisterView comes first, so an ad bound to another container earlier can be bound to this
     * one. container must hold a NativeAdLayout with id native_ad_container and the children
     * looked up below, or a cast or null access throws.
     */
    public static void populateFBNativeBannerAdView(NativeBannerAd ad, FrameLayout container, boolean detach) {
        ad.unregisterView();
        NativeAdLayout nativeAdLayout = (NativeAdLayout)container.findViewById(R.id.native_ad_container);
        TextView adTitle = (TextView)nativeAdLayout.findViewById(R.id.mad_native_ad_title);
        TextView adSubtitle = (TextView)nativeAdLayout.findViewById(R.id.mad_native_ad_subtitle);
        TextView adCallToAction = (TextView)nativeAdLayout.findViewById(R.id.mad_native_ad_call_to_action);
        AdIconView adIcon = (AdIconView)nativeAdLayout.findViewById(R.id.mad_native_ad_icon);
        LinearLayout adChoicesContainer = (LinearLayout)nativeAdLayout.findViewById(R.id.ad_choices_container);
        // Built with the application context rather than the container's context.
        AdOptionsView adOptionsView = new AdOptionsView(MADApp.getContext(), ad, nativeAdLayout, AdOptionsView.Orientation.VERTICAL, 6);
        adOptionsView.setSingleIcon(true);
        adOptionsView.setIconColor(Color.parseColor("#00afce"));
        adOptionsView.setIconSizeDp(6);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        adTitle.setText(ad.getAdvertiserName());
        adSubtitle.setText(ad.getAdBodyText());
        // 0 and 4 are View.VISIBLE and View.INVISIBLE, so a missing call to action still keeps its
        // space in the layout.
        adCallToAction.setVisibility(ad.hasCallToAction()?0:4);
        adCallToAction.setText(ad.getAdCallToAction());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adTitle);
        clickableViews.add(adSubtitle);
        clickableViews.add(adCallToAction);
        clickableViews.add(adIcon);
        // Registers the whole container, with adIcon as the icon view and the four listed views as
        // clickable.
        ad.registerViewForInteraction(container, adIcon, clickableViews);
    }

    /**
     * With bindCTA set, the whole mad_ad_root view becomes the call to action when the layout has
     * one; otherwise, or when the root is missing, the call-to-action text view is used. The icon
     * is set only when the ad has one, while the text views must exist.
     */
    public static void populateNativeAdView(NativeAppInstallAd ad, NativeAppInstallAdView view, boolean bindCTA) {
        View adRoot = view.findViewById(R.id.mad_ad_root);
        TextView titleText = (TextView)view.findViewById(R.id.mad_native_ad_title);
        TextView subtitleText = (TextView)view.findViewById(R.id.mad_native_ad_subtitle);
        TextView actionView = (TextView)view.findViewById(R.id.mad_native_ad_call_to_action);
        ImageView iconView = (ImageView)view.findViewById(R.id.mad_native_ad_icon);
        MediaView mediaView = (MediaView)view.findViewById(R.id.mad_native_ad_media);
        NativeAd.Image icon = ad.getIcon();
        titleText.setText(ad.getHeadline());
        subtitleText.setText(ad.getBody());
        actionView.setText(ad.getCallToAction());
        if(icon != null) {
            iconView.setImageDrawable(icon.getDrawable());
        }

        if(bindCTA && adRoot != null) {
            view.setCallToActionView(adRoot);
        } else {
            view.setCallToActionView(actionView);
        }

        view.setHeadlineView(titleText);
        view.setBodyView(subtitleText);
        view.setIconView(iconView);
        view.setMediaView(mediaView);
        view.setNativeAd(ad);
    }

    public static void populateNativeAdView(NativeContentAd ad, NativeContentAdView view) {
        populateNativeAdView(ad, view, false);
    }

    /**
     * Content-ad form of the method above. The ad's logo goes into the icon view, which is
     * registered as the logo view.
     */
    public static void populateNativeAdView(NativeContentAd ad, NativeContentAdView view, boolean bindCTA) {
        View adRoot = view.findViewById(R.id.mad_ad_root);
        TextView titleText = (TextView)view.findViewById(R.id.mad_native_ad_title);
        TextView subtitleText = (TextView)view.findViewById(R.id.mad_native_ad_subtitle);
        TextView actionView = (TextView)view.findViewById(R.id.mad_native_ad_call_to_action);
        ImageView iconView = (ImageView)view.findViewById(R.id.mad_native_ad_icon);
        MediaView mediaView = (MediaView)view.findViewById(R.id.mad_native_ad_media);
        NativeAd.Image logo = ad.getLogo();
        titleText.setText(ad.getHeadline());
        subtitleText.setText(ad.getBody());
        actionView.setText(ad.getCallToAction());
        if(logo != null) {
            iconView.setImageDrawable(logo.getDrawable());
        }

        if(bindCTA && adRoot != null) {
            view.setCallToActionView(adRoot);
        } else {
            view.setCallToActionView(actionView);
        }

        view.setHeadlineView(titleText);
        view.setBodyView(subtitleText);
        view.setLogoView(iconView);
        view.setMediaView(mediaView);
        view.setNativeAd(ad);
    }

    /**
     * Empty default methods let callers override only the events they need. Which events fire
     * depends on the loader: the Facebook loaders never call AdStart, AdClosed or AdOpened, and
     * interstitials never call AdClicked, AdOpened or AdImpression.
     */
    public static class AdLoadCallBack {
        public void AdStart() {
        }

        public void AdLoaded(Object ad) {
        }

        public void AdFailed(String error) {
        }

        public void AdClosed() {
        }

        public void AdClicked() {
        }

        public void AdOpened() {
        }

        public void AdImpression() {
        }
    }

    /**
     * Same shape as AdLoadCallBack; registerPreAdLoadInterstitialListener takes this type and
     * relays AdLoadCallBack events into it.
     */
    public static class SimpleLoadCallBack {
        public void AdStart() {
        }

        public void AdLoaded(Object ad) {
        }

        public void AdFailed(String error) {
        }

        public void AdClosed() {
        }

        public void AdClicked() {
        }

        public void AdOpened() {
        }

        public void AdImpression() {
        }
    }

    /**
     * The instance is created when getInstance first touches this class, and the JVM runs class
     * initialization once even with concurrent callers.
     */
    static class SingletonHolder {
        private static final MADAdController instance = new MADAdController();

        private SingletonHolder() {
        }
    }

    /**
     * Only two values exist: an id with no entry in sAdStateMap is idle, which is why failures
     * remove the entry rather than storing a third state.
     */
    public static enum ADState {
        LOADING,
        LOADED;

        private ADState() {
        }
    }
}
