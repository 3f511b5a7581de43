/*
 * Wraps MADAdController for native ads and the Admob InterstitialAd for interstitials, behind one
 * process-wide instance. Native loads are delegated, and their results are read back from
 * MADAdController by ad unit id. Interstitials are created here; each one that finishes loading is
 * stored in a static map by ad unit id, replacing any earlier instance. Showing, reloading and
 * releasing all work on that map, so a show succeeds only after a load for the same id has
 * completed. The register methods chain the two: a native load first, then on failure the default
 * interstitial id from Config.
 */
package com.obtetix.lib.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.obtetix.lib.BuildConfig;
import com.obtetix.lib.Config;
import com.obtetix.lib.R;
import com.obtetix.lib.activities.AdmobBrandInterstitialAcitivity;
import com.obtetix.lib.ad.MADConfig;
import com.obtetix.lib.ad.controllers.MADAdController;
import com.obtetix.lib.utils.AnimUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告管理类
 */

public class AdController {
    public static final String TAG = "AdController";

    /**
     * Holder idiom: the instance is created when this nested class is first initialised by
     * getInstance(), with no explicit locking.
     */
    static class SingletonHolder {
        private static final AdController instance = new AdController();

        private SingletonHolder() {
        }
    }

    public static AdController getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Static, so shared by all callers: written only in onAdLoaded, read by the show, check and
     * reload methods, and emptied by releaseAll. A later successful load for the same id
     * overwrites the stored instance.
     */
    private static ConcurrentHashMap<String, InterstitialAd> sInterstitialAdConcurrentHashMap = new ConcurrentHashMap<>();


    /**
     * 加载原生广告
     *
     * @param reload           是否需要循环加载
     */
    public void loadAdmobNativeAd(final Context context, final String admob_ad_unit_id, final AdLoadCallBack callBack, final boolean reload) {
        // An invalid request is reported through the callback at once, and nothing is loaded.
        if (context == null || TextUtils.isEmpty(admob_ad_unit_id)) {
            if (callBack != null) {
                callBack.AdFailed("context is null or admob_ad_unit_id is't exist");
            }
            return;
        }
        // Only AdLoaded, AdFailed and AdClosed reach the caller; AdStart, AdClicked and AdOpened
        // are dropped, so a caller never gets AdStart from this method.
        MADAdController.getInstance().loadAdmobNativeAd(context, admob_ad_unit_id, new MADAdController.AdLoadCallBack() {
            @Override
            public void AdStart() {
            }

            @Override
            public void AdLoaded(Object o) {
                // The ad is read back from MADAdController by id instead of taking o, and the
                // caller hears of it only if MADAdController reports it loaded.
                if (MADAdController.getInstance().isAdmobNativeAdLoaded(admob_ad_unit_id) && callBack != null) {
                    callBack.AdLoaded(MADAdController.getInstance().getAdmobNativeAd(admob_ad_unit_id));
                }
            }

            @Override
            public void AdFailed(String s) {
                if (callBack != null) {
                    callBack.AdFailed("admob has Failed, errorCode: " + s);
                }
            }
            @Override
            public void AdClosed() {
                if (callBack != null) {
                    callBack.AdClosed();
                }
            }
            @Override
            public void AdClicked() {

            }

            @Override
            public void AdOpened() {

            }

            @Override
            public void AdImpression() {
                // With reload, each impression starts a new load for the same id with a null
                // callback; that load keeps reload as well, so every shown ad queues the next one
                // without notifying anyone.
                if (reload) {
                    loadAdmobNativeAd(context, admob_ad_unit_id, null, reload);
                }
            }
        }, false, 3);
    }

    /**
     * Same as loadAdmobNativeAd, but passes pos to MADAdController where that method passes 3, and
     * the impression reload keeps the same pos.
     */
    public void loadAdmobNativeAdWithPlacementPos(final Context context, final String admob_ad_unit_id, final AdLoadCallBack callBack, final boolean reload, final int pos) {
        if (context == null || TextUtils.isEmpty(admob_ad_unit_id)) {
            if (callBack != null) {
                callBack.AdFailed("context is null or admob_ad_unit_id is't exist");
            }
            return;
        }
        MADAdController.getInstance().loadAdmobNativeAd(context, admob_ad_unit_id, new MADAdController.AdLoadCallBack() {
            @Override
            public void AdStart() {
            }

            @Override
            public void AdLoaded(Object o) {
                if (callBack != null && MADAdController.getInstance().isAdmobNativeAdLoaded(admob_ad_unit_id)) {
                    callBack.AdLoaded(MADAdController.getInstance().getAdmobNativeAd(admob_ad_unit_id));
                }

            }

            @Override
            public void AdFailed(String s) {
                if (callBack != null) {
                    callBack.AdFailed("admob has Failed, errorCode: " + s);
                }
            }
            @Override
            public void AdClosed() {
                if (callBack != null) {
                    callBack.AdClosed();
                }
            }

            @Override
            public void AdClicked() {

            }

            @Override
            public void AdOpened() {

            }

            @Override
            public void AdImpression() {
                if (reload) {
                    loadAdmobNativeAdWithPlacementPos(context, admob_ad_unit_id, null, reload, pos);
                }
            }
        }, false, pos);
    }

    /**
     * 预加载 Interstitial 广告
     */
    public void preLoadAdmobInterstitialAd(Context context, @NonNull final String adUnitId, final boolean needReload) {
        // Invalid input is only logged; otherwise an interstitial load with no callback starts,
        // and its result is seen later through the static map.
        if (TextUtils.isEmpty(adUnitId) || context == null) {
            Log.e(TAG, "preLoadInterstitialAd: " + adUnitId);
        } else {
            getLoadAdmobInterstitialAd(context, adUnitId, needReload, null);
        }
    }

    /**
     * 预加载第三方native广告
     */
    public void preLoadAdmobNativeAd(final Context context, @NonNull final String admob_ad_unit_id) {
        if (TextUtils.isEmpty(admob_ad_unit_id) || context == null) {
            Log.e(TAG, "preLoadInterstitialAd: " + admob_ad_unit_id);
        } else {
            // Every callback except AdClosed is ignored; closing a shown ad starts the next
            // preload for the same id.
            MADAdController.getInstance().loadAdmobNativeAd(context, admob_ad_unit_id, new MADAdController.AdLoadCallBack() {
                @Override
                public void AdStart() {

                }

                @Override
                public void AdLoaded(Object o) {
                }

                @Override
                public void AdFailed(String s) {
                }

                @Override
                public void AdClosed() {
                    //开始加载第二条
                    preLoadAdmobNativeAd(context, admob_ad_unit_id);
                }

                @Override
                public void AdClicked() {

                }

                @Override
                public void AdOpened() {

                }

                @Override
                public void AdImpression() {

                }
            }, false, 3);
        }
    }

    public NativeAd removeAdmobNativeAd(String admob_ad_unit_id) {
        // Returns null for an empty id and on every OEM build; otherwise returns the native ad
        // MADAdController holds for the id.
        if (TextUtils.isEmpty(admob_ad_unit_id) || BuildConfig.IS_OEM) {
            return null;
        } else {
            return MADAdController.getInstance().getAdmobNativeAd(admob_ad_unit_id);
        }
    }

    public boolean isAdmobNativeAdLoaded(String admob_ad_unit_id) {
        return MADAdController.getInstance().isAdmobNativeAdLoaded(admob_ad_unit_id);
    }

    /**
     * 加载插屏广告
     *
     * @param needReload       是否需要不断load
     */
    public void getLoadAdmobInterstitialAd(Context context, @NonNull final String admob_ad_unit_id, final boolean needReload, final AdLoadCallBack callBack) {
        // With a valid callback, ads switched off, a null context or an empty id is reported as a
        // failure, and nothing is created.
        if (!MADConfig.getAdEnabled()) {
            if (callBack != null) {
                callBack.AdFailed("Ad Not Enabled");
            }
        } else if (TextUtils.isEmpty(admob_ad_unit_id) || context == null) {
            if (callBack != null) {
                callBack.AdFailed("context or admob_ad_unit_id is null");
            }
        } else {

            // Each call builds a new instance on the application context, so it does not keep any
            // Activity passed in.
            final InterstitialAd mInterstitialAd = new InterstitialAd(context.getApplicationContext());
            mInterstitialAd.setAdUnitId(admob_ad_unit_id);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (callBack != null) {
                        callBack.AdClosed();
                    }
                    // Callback first, then the reload; requestNewInterstitial acts on whichever
                    // instance the map holds for this id, which is the one that last loaded.
                    if (needReload) requestNewInterstitial(admob_ad_unit_id);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    String errorMsg;
                    // Maps the four known AdRequest codes to names, and any other code gives
                    // UNKNOWN. The map is not touched on failure, so an earlier loaded instance
                    // for the id stays usable.
                    switch (errorCode) {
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
                    Log.e(TAG, "AdFailedToLoad errorCode: " + errorCode + " errorMsg: "
                            + errorMsg);
                    if (callBack != null) {
                        callBack.AdFailed(errorMsg);
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (callBack != null) {
                        // The caller gets the InterstitialAd itself, and then it is stored. This
                        // listener stays attached, so a later reload through
                        // requestNewInterstitial calls the same callback's AdLoaded again.
                        callBack.AdLoaded(mInterstitialAd);
                    }
                    if (sInterstitialAdConcurrentHashMap != null) {
                        sInterstitialAdConcurrentHashMap.put(admob_ad_unit_id, mInterstitialAd);
                    }
                }
            });

            if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                AdRequest testAdRequest = new AdRequest.Builder()
                        .build();
                // Plain request with no targeting; AdStart is reported after loadAd is issued.
                mInterstitialAd.loadAd(testAdRequest);
                if (callBack != null) {
                    callBack.AdStart();
                }
                Log.d(TAG, "mInterstitialAd init");
            } else {
                if (callBack != null) {
                    callBack.AdFailed("InterstitialAd is not " +
                            "init");
                }
            }
        }
    }

    /**
     * 加载原生广告，失败时改为加载默认插屏广告
     */
    public void registerPreAdLoadInterstitialListener(final Context context, String admob_tag, final SimpleLoadCallBack callBack) {
        // Invalid input returns without calling the callback.
        if (context == null || callBack == null || TextUtils.isEmpty(admob_tag)) {
            return;
        }
        loadAdmobNativeAd(context, admob_tag, new AdLoadCallBack() {
            @Override
            public void AdStart() {

            }

            @Override
            public void AdLoaded(Object nativeAd) {
                callBack.AdLoaded(nativeAd);
            }

            @Override
            public void AdFailed(String error) {
                // Any native failure, including an id MADAdController rejects, falls back to the
                // default interstitial from Config without reload. That InterstitialAd is stored
                // in the static map too, so AdLoaded may receive either a native ad or an
                // InterstitialAd, and the caller must check the type.
                getLoadAdmobInterstitialAd(context, Config.getAdmobInsDefault(), false, new AdLoadCallBack() {
                    @Override
                    public void AdStart() {
                    }

                    @Override
                    public void AdLoaded(Object ad) {
                        callBack.AdLoaded(ad);
                    }

                    @Override
                    public void AdFailed(String error) {
                        callBack.AdFailed(error);
                    }
                    @Override
                    public void AdClosed() {
                    }
                });
            }
            @Override
            public void AdClosed() {
            }
        }, false);
    }

    /**
     * Same chain as the SimpleLoadCallBack overload, but AdStart and AdClosed are forwarded too.
     * AdStart can only come from the interstitial fallback, since loadAdmobNativeAd never calls
     * it.
     */
    public void registerPreAdLoadInterstitialListener(final Context context, String admob_tag, final AdLoadCallBack callBack) {
        if (context == null || callBack == null || TextUtils.isEmpty(admob_tag)) {
            return;
        }
        loadAdmobNativeAd(context, admob_tag, new AdLoadCallBack() {
            @Override
            public void AdStart() {
                callBack.AdStart();
            }

            @Override
            public void AdLoaded(Object nativeAd) {
                callBack.AdLoaded(nativeAd);
            }

            @Override
            public void AdFailed(String error) {
                getLoadAdmobInterstitialAd(context, Config.getAdmobInsDefault(), false, new AdLoadCallBack() {
                    @Override
                    public void AdStart() {
                        callBack.AdStart();
                    }

                    @Override
                    public void AdLoaded(Object ad) {
                        callBack.AdLoaded(ad);
                    }

                    @Override
                    public void AdFailed(String error) {
                        callBack.AdFailed(error);
                    }
                    @Override
                    public void AdClosed() {
                        callBack.AdClosed();
                    }
                });
            }
            @Override
            public void AdClosed() {
                callBack.AdClosed();
            }
        }, false);
    }

    /**
     * 展示插屏广告
     */
    public boolean showAdmobInterstitialAd(@NonNull final String admob_ad_unit_id) {
        boolean result = false;
        if (TextUtils.isEmpty(admob_ad_unit_id))
            return result;
        // True only when ads are enabled and a loaded instance for the id is stored; show() then
        // runs on that stored instance, which stays in the map.
        if (checkInterstitialLoaded(admob_ad_unit_id)) {
            result = true;
            sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).show();
        }
        return result;
    }

    public boolean checkInterstitialLoaded(@NonNull String adMobInsKey) {
        // An empty key or ads switched off in MADConfig always gives false.
        if (TextUtils.isEmpty(adMobInsKey) || !MADConfig.getAdEnabled())
            return false;
        // With ads on, true only when the map holds a non-null instance for the key and that
        // instance reports isLoaded.
        return (sInterstitialAdConcurrentHashMap != null && sInterstitialAdConcurrentHashMap.containsKey(adMobInsKey)
                && sInterstitialAdConcurrentHashMap.get(adMobInsKey) != null) && sInterstitialAdConcurrentHashMap.get(adMobInsKey).isLoaded();
    }

    /**
     *重新加载Admob广告插屏
     */
    public static void requestNewInterstitial(String admob_ad_unit_id) {
        // Reloads the stored instance only when it exists and is neither loaded nor loading, so a
        // call during a load sends no second request. An id with no stored instance, including any
        // id after releaseAll, is ignored. The instance keeps the listener it was created with.
        if (sInterstitialAdConcurrentHashMap != null && sInterstitialAdConcurrentHashMap.containsKey(admob_ad_unit_id)
                && sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id) != null
                && !sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).isLoaded()
                && !sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).isLoading()) {
            sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * 展示插屏广告
     */
    public boolean showInterstitialAd(Context context, String adUnitId) {
        boolean result = false;
        // This OEM path ignores context and adUnitId.
        if (BuildConfig.IS_OEM) {
            result = showAdmobInterstitialAd("ca-app-pub-0000000000000000/0000000000");
        } else {
            if (context == null || TextUtils.isEmpty(adUnitId)) {
                return false;
            }
            //已有原生广告时用品牌插屏页展示，否则展示默认插屏广告
            if (MADAdController.getInstance().isAdmobNativeAdLoaded(adUnitId)) {
                Intent intent = new Intent(context, AdmobBrandInterstitialAcitivity.class);
                // Same key string as MADAdmobBrandInterstitialActivity.EXTRA_SHOW_BRAND;
                // extra_show_id carries the ad unit id.
                intent.putExtra("extra_show_brand", true);
                intent.putExtra("extra_show_id", adUnitId);
                // NEW_TASK is needed because context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // True means the page was started, not that an ad was shown.
                result = true;
            } else {
                String adId = Config.getAdmobInsDefault();
                // Shows only an interstitial already stored for the default id; nothing is loaded
                // here, so without an earlier load this returns false.
                result = showAdmobInterstitialAd(adId);
            }
        }
        return result;
    }

    /**
     * Builds a bound Admob view for an app-install or content native ad; any other object,
     * including null, gives null. Each branch sets the texts and the optional icon or logo,
     * registers the asset views, and calls setNativeAd last. A missing view or a layout of the
     * wrong type throws inside the try and also gives null, so callers only need a null check.
     */
    public View wrapAdView(Context context, Object ad) {
        View adView = null;
        try {
            if (ad instanceof NativeAppInstallAd) {
                adView = LayoutInflater.from(context).inflate(R.layout.splash_ad_admob_app_install_ad_view, null, false);
                NativeAppInstallAdView mView = (NativeAppInstallAdView) adView;
                TextView tvTitle = (TextView) mView.findViewById(R.id.nativeAdTitle);
                MediaView mediaView = (MediaView) mView.findViewById(R.id.nativeAdMedia);
                ImageView iconView = (ImageView) mView.findViewById(R.id.nativeAdIcon);
                TextView tvAction = (TextView) mView.findViewById(R.id.nativeAdCallToAction);
                TextView tvBody = (TextView) mView.findViewById(R.id.nativeAdBody);

                NativeAd.Image image = ((NativeAppInstallAd) ad).getIcon();
                tvTitle.setText(((NativeAppInstallAd) ad).getHeadline());
                // The icon is optional, skipped when the ad has none or the layout lacks the view;
                // the other views are not null-checked and would throw.
                if (image != null && iconView != null) {
                    iconView.setImageDrawable(image.getDrawable());
                }
                tvAction.setText(((NativeAppInstallAd) ad).getCallToAction());
                tvBody.setText(((NativeAppInstallAd) ad).getBody());

                // The animated call-to-action view is also registered below as the ad's
                // call-to-action asset.
                AnimUtils.registerFloatingViewAnimator(tvAction, true);
                mView.setHeadlineView(tvTitle);
                mView.setIconView(iconView);
                mView.setCallToActionView(tvAction);
                mView.setBodyView(tvBody);
                mView.setMediaView(mediaView);
                mView.setNativeAd(
                        (NativeAppInstallAd) ad);
            } else if (ad instanceof NativeContentAd) {
                adView = LayoutInflater.from(context).inflate(R.layout.splash_ad_admob_app_content_ad_view, null, false);
                NativeContentAdView mView = (NativeContentAdView) adView;
                TextView tvTitle = (TextView) mView.findViewById(R.id.nativeAdTitle);
                ImageView iconView = (ImageView) mView.findViewById(R.id.nativeAdIcon);
                // Content ads carry a logo instead of an app icon; it goes into the same
                // nativeAdIcon view and is registered as the logo view.
                NativeAd.Image image = ((NativeContentAd) ad).getLogo();
                TextView tvAction = (TextView) mView.findViewById(R.id.nativeAdCallToAction);
                TextView tvBody = (TextView) mView.findViewById(R.id.nativeAdBody);
                MediaView mediaView = (MediaView) mView.findViewById(R.id.nativeAdMedia);

                tvTitle.setText(((NativeContentAd) ad).getHeadline());
                if (image != null && iconView != null) {
                    iconView.setImageDrawable(image.getDrawable());
                }
                tvAction.setText(((NativeContentAd) ad).getCallToAction());
                tvBody.setText(((NativeContentAd) ad).getBody());

                AnimUtils.registerFloatingViewAnimator(tvAction, true);
                mView.setHeadlineView(tvTitle);
                mView.setLogoView(iconView);
                mView.setCallToActionView(tvAction);
                mView.setBodyView(tvBody);
                mView.setMediaView(mediaView);
                mView.setNativeAd((NativeContentAd) ad);
            }
        } catch (Exception e) {
            e.printStackTrace();
            adView = null;
        }
        return adView;
    }

    public void releaseAll() {
        // Detaches each stored listener, so later load or close events call back nobody and
        // trigger no reload, then empties the map. Until a new load completes, checks return false
        // and requestNewInterstitial ignores every id.
        if (sInterstitialAdConcurrentHashMap != null && !sInterstitialAdConcurrentHashMap.isEmpty()) {
            for (Map.Entry<String, InterstitialAd> mInterstitialAdEntry : sInterstitialAdConcurrentHashMap.entrySet()) {
                if (mInterstitialAdEntry.getValue() != null) {
                    mInterstitialAdEntry.getValue().setAdListener(null);
                }
            }
            sInterstitialAdConcurrentHashMap.clear();
        }
    }

    public boolean isToggle(String key) {
        return true;
    }

    public boolean isShowAd() {
        // With isToggle returning true, the result depends only on the device: false only when the
        // brand is huawei in any letter case and the model is exactly FRD-L04.
        return isToggle("global_toggle") && isToggle("google_toggle") && (!"huawei".equals(Build.BRAND.toLowerCase()) || !"FRD-L04".equals(Build.MODEL));
    }

    /**
     * 加载接口
     */
    public interface AdLoadCallBack {
        void AdStart();

        /**
         * Native paths pass the ad read from MADAdController, and interstitial paths pass the
         * InterstitialAd.
         */
        void AdLoaded(Object nativeAd);

        void AdFailed(String error);

        void AdClosed();
    }

    /**
     * 简单加载接口
     */
    public interface SimpleLoadCallBack {
        /**
         * Used by registerPreAdLoadInterstitialListener when the caller needs only the final
         * outcome.
         */
        void AdLoaded(Object nativeAd);

        void AdFailed(String error);

    }
}
