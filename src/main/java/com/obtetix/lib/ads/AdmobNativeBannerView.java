/*
 * Shows one AdMob native ad inside a FrameLayout that inflates its own layout, preferring a
 * prefetched ad that AdsManager hands out once and otherwise requesting a fresh one. The
 * constructor decides whether ads are used at all, then calls loadAd. An ad with a non-empty
 * headline is bound by loadNativeAppInstallAd or loadNativeContentAd and added to the container.
 * After that, AdsManager is asked to prefetch the next one. Without a usable cached ad, the
 * manager's pending prefetch is cancelled and this view posts its own request through
 * mAdmobNativeAdRunnable, which is guarded so it runs at most once per instance.
 */
package com.obtetix.lib.ads;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.obtetix.lib.App;
import com.obtetix.lib.Config;
import com.obtetix.lib.R;
import com.obtetix.lib.ad.controllers.MADAdController;
import com.obtetix.lib.utils.LogUtils;

import im.amomo.loading.LoadingIndicatorView;

public class AdmobNativeBannerView extends FrameLayout {

    // ADMOB_BANNER
    private NativeAdView mNativeAdView;
    /**
     * The ad currently shown or just received: either the one taken from AdsManager or the one the
     * controller returns for mAdmobNativeAdId.
     */
    private NativeAd mAd;
    /**
     * Set before the post, so repeated calls to lazyLoadAdmobNativeAdmob on one view queue a
     * single request.
     */
    private boolean mAdmobNativeAdInitialized = false;
    /**
     * Decided once in the constructor; when false, nothing is requested and the ad container is
     * hidden.
     */
    private boolean mUseAdmobAd = false;
    /**
     * Read during field initialisation, before the constructor body runs; the runnable skips
     * loading when it is empty.
     */
    private String mAdmobNativeAdId = Config.getAdmobNativeIdDetailedView();
    // AD
    private FrameLayout mAdContainerView;
    private LoadingIndicatorView mLoadingView;

    public AdmobNativeBannerView(Context context) {
        this(context, null);
    }

    public AdmobNativeBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdmobNativeBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.admob_native_banner_view, this, true);

        mAdContainerView = (FrameLayout) findViewById(R.id.ad_container);

        mLoadingView = (LoadingIndicatorView) findViewById(R.id.loading);

        // When ads are blocked, mUseAdmobAd keeps its false default and loadAd hides the
        // container.
        if (!AdsManager.getInstance(App.getContext()).shouldBlockAds()) {
            mUseAdmobAd = !TextUtils.isEmpty(Config.getAdmobNativeIdDetailedView());
        }
        loadAd();
    }
    private void loadAd() {
        mLoadingView.setVisibility(VISIBLE);
        if (mUseAdmobAd) {
            // getSaveDetailAd clears the manager's slot, so only the first view to ask receives a
            // cached ad; later views get null and load their own.
            NativeAd nativeAd = AdsManager.getInstance(App.getContext()).getSaveDetailAd();
            // Starts true, so a null ad, an ad of another type, or an ad with an empty headline
            // all fall through to the own request below.
            boolean useLazyLoadAd = true;
            if (nativeAd != null) {
                mAd = nativeAd;
                if (nativeAd instanceof NativeAppInstallAd) {
                    // An empty headline counts as unusable; the cached ad is not shown even though
                    // mAd already holds it.
                    useLazyLoadAd = TextUtils.isEmpty(((NativeAppInstallAd) nativeAd).getHeadline());
                    if (!useLazyLoadAd) {
                        mNativeAdView = loadNativeAppInstallAd((NativeAppInstallAd) nativeAd);
                    }
                } else if (nativeAd instanceof NativeContentAd) {
                    useLazyLoadAd = TextUtils.isEmpty(((NativeContentAd) nativeAd).getHeadline());
                    if (!useLazyLoadAd) {
                        mNativeAdView = loadNativeContentAd((NativeContentAd) nativeAd);
                    }
                }
                if (!useLazyLoadAd) {
                    mLoadingView.setVisibility(GONE);
                    // Index 0 makes the ad the first child, so it is drawn beneath any other
                    // children of the container.
                    mAdContainerView.addView(mNativeAdView, 0);
                    // Starts a prefetch in the manager so the next view can take an ad at once.
                    AdsManager.getInstance(App.getContext()).lazyLoadAdmobNativeAdmob();
                }
            }
            if (useLazyLoadAd) {
                // Cancels the manager's pending prefetch, because it would request the same
                // detail-view unit id as the request this view is about to make.
                AdsManager.getInstance(App.getContext()).removeAdmobNativeAdRunnableCallbacks();
                lazyLoadAdmobNativeAdmob();
            }
        } else {
            // Only the container is hidden here; the loading indicator made visible above is left
            // as it is.
            mAdContainerView.setVisibility(GONE);
        }
    }

    /**
     * View.postDelayed runs the runnable on the UI thread about 100 ms later.
     */
    private void lazyLoadAdmobNativeAdmob() {
        if (!mAdmobNativeAdInitialized) {
            mAdmobNativeAdInitialized = true;
            postDelayed(mAdmobNativeAdRunnable, 100L);
        }
    }


    private Runnable mAdmobNativeAdRunnable = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(mAdmobNativeAdId)) {
                loadAdmobNativeAd(App.getContext(), mAdmobNativeAdId);
            }
        }
    };

    /**
     * A request is made only after AdMob is initialized. If it is not, nothing is requested and
     * the loading indicator is hidden.
     */
    private void loadAdmobNativeAd(Context context, final String id) {
            // When AdMob is not initialised, no request is made and no retry is scheduled.
            if (AdsManager.getInstance(App.getContext()).isAdMobInited()) {
                MADAdController.getInstance().loadAdmobNativeAd(context, id, new MADAdController.AdLoadCallBack() {
                    @Override
                    public void AdStart() {

                    }

                    @Override
                    public void AdLoaded(Object ad) {
                        // Confirms with the controller that an ad for this id is loaded before
                        // fetching it, rather than using the ad argument.
                        if (MADAdController.getInstance().isAdmobNativeAdLoaded(id)) {
                            mAd = MADAdController.getInstance().getAdmobNativeAd(id);
                            if (mAd instanceof NativeContentAd) {
                                NativeContentAd nativeContentAd = (NativeContentAd) mAd;
                                // An ad without a headline is not shown; the indicator is hidden
                                // and the case is logged, leaving the container empty.
                                if (TextUtils.isEmpty(nativeContentAd.getHeadline())) {
                                    mLoadingView.setVisibility(GONE);
                                    LogUtils.error(new Exception("onContentAdLoaded! no title!"));
                                } else {
                                    mNativeAdView = loadNativeContentAd(nativeContentAd);
                                    mLoadingView.setVisibility(GONE);
                                    mAdContainerView.addView(mNativeAdView, 0);
                                    // As with a cached ad, a successful bind triggers the
                                    // manager's prefetch for the next view.
                                    AdsManager.getInstance(App.getContext()).lazyLoadAdmobNativeAdmob();
                                }
                            } else if (mAd instanceof NativeAppInstallAd) {
                                NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) mAd;
                                if (TextUtils.isEmpty(nativeAppInstallAd.getHeadline())) {
                                    mLoadingView.setVisibility(GONE);
                                    LogUtils.error(new Exception("onAppInstallAdLoaded! no title!"));
                                } else {
                                    mNativeAdView = loadNativeAppInstallAd(nativeAppInstallAd);
                                    mLoadingView.setVisibility(GONE);
                                    mAdContainerView.addView(mNativeAdView, 0);
                                    AdsManager.getInstance(App.getContext()).lazyLoadAdmobNativeAdmob();
                                }
                            }
                        }
                    }

                    @Override
                    public void AdFailed(String errorCode) {
                        // A failure hides the indicator and logs the error code; there is no
                        // retry.
                        mLoadingView.setVisibility(GONE);
                        LogUtils.error(new Exception("onAdFailedToLoad! errorCode: " + errorCode));
                    }

                    @Override
                    public void AdClosed() {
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
                }, false, 0);
            } else {
                mLoadingView.setVisibility(GONE);
            }
    }

    /**
     * Inflates with a null parent, so the caller must add the returned view itself. The headline,
     * body, call-to-action and icon views are registered with the NativeAdView before setNativeAd,
     * so the SDK knows which child views are the ad's assets.
     */
    public NativeAppInstallAdView loadNativeAppInstallAd(NativeAppInstallAd nativeAppInstallAd) {
        NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(App.getContext()).inflate(R.layout.detail_ad_admob_app_install_ad_view, null, false);

        AppCompatTextView adTitle = (AppCompatTextView) adView.findViewById(R.id.ad_title);
        AppCompatTextView adDesc = (AppCompatTextView) adView.findViewById(R.id.ad_desc);
        AppCompatButton adButton = (AppCompatButton) adView.findViewById(R.id.ad_button);
        AppCompatImageView adIcon = (AppCompatImageView) adView.findViewById(R.id.ad_icon);
        adView.setCallToActionView(adButton);
        adView.setHeadlineView(adTitle);
        adView.setBodyView(adDesc);
        adView.setIconView(adIcon);

        // The icon is optional; when it is absent, the image view keeps whatever the layout gives
        // it.
        if (nativeAppInstallAd.getIcon() != null) {
            Glide.with(adIcon.getContext())
                    .load(nativeAppInstallAd.getIcon().getUri())
                    .into(adIcon);
        }

        adTitle.setText(nativeAppInstallAd.getHeadline());
        adButton.setText(nativeAppInstallAd.getCallToAction());
        adDesc.setText(nativeAppInstallAd.getBody());

        adView.setNativeAd(nativeAppInstallAd);
        return adView;
    }

    /**
     * Same binding as the app-install version, but it uses the ad's logo instead of an icon, and a
     * fixed string resource instead of the ad's call-to-action text.
     */
    public NativeContentAdView loadNativeContentAd(NativeContentAd nativeContentAd) {
        NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(App.getContext()).inflate(R.layout.detail_ad_admob_content_ad_view, null, false);

        AppCompatTextView adTitle = (AppCompatTextView) adView.findViewById(R.id.ad_title);
        AppCompatTextView adDesc = (AppCompatTextView) adView.findViewById(R.id.ad_desc);
        AppCompatButton adButton = (AppCompatButton) adView.findViewById(R.id.ad_button);
        AppCompatImageView adIcon = (AppCompatImageView) adView.findViewById(R.id.ad_icon);
        adView.setCallToActionView(adButton);
        adView.setHeadlineView(adTitle);
        adView.setBodyView(adDesc);
        adView.setLogoView(adIcon);

        if (nativeContentAd.getLogo() != null) {
            Glide.with(adIcon.getContext())
                    .load(nativeContentAd.getLogo().getUri())
                    .into(adIcon);
        }

        adTitle.setText(nativeContentAd.getHeadline());
        adButton.setText(R.string.label_go_key);
        adDesc.setText(nativeContentAd.getBody());

        adView.setNativeAd(nativeContentAd);
        return adView;
    }
}
