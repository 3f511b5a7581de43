/*
 * Base screen for showing one item in detail: a preview image or GIF, an optional designer name
 * and avatar, one action button, and an optional native AdMob ad. onCreate picks between two
 * layouts. The AdMob layout is used only when ads are not blocked, the build is not preinstall,
 * and a detail native ad id is configured. onPostCreate then plays the enter animation and loads
 * the ad, first from AdsManager's saved ad and otherwise through a 100 ms delayed MADAdController
 * request. The action button's tag holds a BtnType (APPLY when the package is installed, else
 * DOWNLOAD), which onClick and onResume read back. Lifecycle and click events go to listeners from
 * Config, together with a bundle built from selected intent extras.
 */
package com.obtetix.lib.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.obtetix.lib.App;
import com.obtetix.lib.BuildConfig;
import com.obtetix.lib.Config;
import com.obtetix.lib.R;
import com.obtetix.lib.ad.controllers.MADAdController;
import com.obtetix.lib.ad.utils.MADAdLoaderCallback;
import com.obtetix.lib.ads.AdsManager;
import com.obtetix.lib.kika.glide.ImeGlideModule;
import com.obtetix.lib.kika.model.Designer;
import com.obtetix.lib.kika.model.Item;
import com.obtetix.lib.kika.widget.SwipeBackLayout;
import com.obtetix.lib.kika.widget.transformations.CropCircleTransformation;
import com.obtetix.lib.ui.base.BaseActivity;
import com.obtetix.lib.utils.AnimUtils;
import com.obtetix.lib.utils.LogUtils;
import com.obtetix.lib.utils.PackageUtils;
import com.obtetix.lib.views.RatioImageView;

import im.amomo.loading.LoadingIndicatorView;

import java.util.ArrayList;

public abstract class BaseDetailActivity<T> extends BaseActivity implements View.OnClickListener {
    /**
     * Extra holding a string list of other extra keys; getIntentExtrasBundle copies the Parcelable
     * extras stored under those keys into the bundle given to listeners.
     */
    public static final String EXTRA_BY_PASS_DATA_KEY_LIST = "extra_by_pass_data_key_list";
    /**
     * Push id written by the two-argument setIntent and used as the default when reading
     * "key_push" in onCreate.
     */
    private static int DEFAULT_PUSH_ID = 0;
    protected String itemName;
    protected String source;
    protected int pushId;
    protected Bundle facebookParams;
    /**
     * The action button; its tag carries the current BtnType, and its label is derived from that
     * tag in setBtnFunction.
     */
    protected AppCompatButton mBtnFunction;

    /**
     * Set the first time lazyLoadAdmobNativeAdmob runs and never cleared, so the delayed ad
     * request is posted at most once per activity instance.
     */
    private boolean mAdmobNativeAdInitialized = false;
    /**
     * Decided in onCreate before setContentView, because it selects both the layout and whether
     * loadAd tries to show a native ad.
     */
    private boolean mUseAdmobAd = false;

    private View mLayoutContainer;
    private View mLayoutInfo;
    /**
     * The preview, avatar, author text and designer layout may be absent from a layout, so every
     * use checks them for null.
     */
    @Nullable
    private RatioImageView mImagePreview;
    @Nullable
    private AppCompatImageView mImageAvatar;
    @Nullable
    private AppCompatTextView textAuthor;
    @Nullable
    private View layoutDesigner;
    private CoordinatorLayout mRootLayout;

    private LoadingIndicatorView mLoadingView;
    private FrameLayout mAdContainerView;
    private NativeAdView mNativeAdView;
    /**
     * Native ad last taken for display, even one rejected for an empty headline; onDestroy
     * destroys it.
     */
    private NativeAd mAd;
    /**
     * Posted by lazyLoadAdmobNativeAdmob and removed in onDestroy, so it cannot start a request
     * after the screen is gone.
     */
    private Runnable mAdmobNativeAdRunnable = new Runnable() {
        @Override
        public void run() {
            loadAdmobNativeAd(getApplicationContext(), Config.getAdmobNativeIdDetailedView());
        }
    };

    /**
     * Passed as the first argument of every lifecycle and click listener call.
     */
    @NonNull
    protected abstract DetailType getDetailType();

    /**
     * Sent to listeners as their targetId argument.
     */
    @Nullable
    protected abstract String getDetailPackageName();

    protected abstract String getAdId();

    protected abstract String getDetailFacebookAdId();

    @SuppressWarnings("unused")
    protected abstract String getKoalaOid();

    @SuppressWarnings("unused")
    protected abstract String getKAEFrom();

    @SuppressWarnings("unused")
    protected abstract String getKAEDetail();

    protected abstract void buildUi(T data);

    protected abstract void fetchItem(String itemId);

    protected abstract boolean showAuthor();

    /**
     * Stores the source under "key_source" and the default push id under "key_push"; onCreate
     * reads both back.
     */
    @SuppressWarnings("unused")
    protected static void setIntent(@NonNull Intent intent, String source) {
        setIntent(intent, source, DEFAULT_PUSH_ID);
    }

    @SuppressWarnings("WeakerAccess")
    protected static void setIntent(@NonNull Intent intent, String source, int push_id) {
        intent.putExtra("key_source", source);
        intent.putExtra("key_push", push_id);
    }

    @SuppressWarnings("unused")
    protected static void setIntent(@NonNull Intent intent, @NonNull Item item, String source) {
        intent.putExtra("key_item", item);
        setIntent(intent, source);
    }

    protected static void setIntent(@NonNull Intent intent, @NonNull Item item, String source, int push_id) {
        intent.putExtra("key_item", item);
        setIntent(intent, source, push_id);
    }

    /**
     * Layout used when no AdMob ad is shown. It must contain root_layout, layout_main, btn_back,
     * button_download, container, layout_info, ad_container and loading, because those views are
     * used without null checks.
     */
    @SuppressWarnings("WeakerAccess")
    @LayoutRes
    protected int getLayoutResId() {
        return R.layout.activity_base_category_item_detail;
    }

    /**
     * Layout used when mUseAdmobAd is true; it needs the same view ids as getLayoutResId.
     */
    @SuppressWarnings("WeakerAccess")
    @LayoutRes
    protected int getAdmobLayoutResId() {
        return R.layout.activity_base_category_item_detail_admob;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The listener is told about creation before the orientation request, super.onCreate and
        // setContentView; getIntentExtrasBundle only needs the launching intent.
        LifecycleListener mLifecycleListener = Config.getDetailLifecycleListener();
        if (mLifecycleListener != null) {
            mLifecycleListener.onCreate(getDetailType(), getDetailPackageName(), getIntentExtrasBundle());
        }
        // Portrait orientation is not forced on API 26
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        // All three conditions must hold for mUseAdmobAd to become true: ads not blocked, a
        // non-preinstall build, and a non-empty detail native ad id from Config.
        if (!AdsManager.getInstance(getApplicationContext()).shouldBlockAds()) {
            if (!BuildConfig.FUNC_PREINSTALL) {
                mUseAdmobAd = !TextUtils.isEmpty(Config.getAdmobNativeIdDetailedView());
            }
        }
        if (mUseAdmobAd) {
            setContentView(getAdmobLayoutResId());
        } else {
            setContentView(getLayoutResId());
        }
        // The ad label and the close view follow the same config flag; each is optional in the
        // layout.
        boolean showAdLabelInDetail = Config.getShowAdLabelInDetail();
        View adLabelView = findViewById(R.id.ad_label);
        if (adLabelView != null) {
            adLabelView.setVisibility(showAdLabelInDetail ? View.VISIBLE : View.GONE);
        }
        View closeAdView = findViewById(R.id.close_ad);
        if (closeAdView != null) {
            closeAdView.setVisibility(showAdLabelInDetail ? View.VISIBLE : View.GONE);
        }

        source = getIntent().getStringExtra("key_source");
        // A missing "key_push" extra falls back to DEFAULT_PUSH_ID.
        pushId = getIntent().getIntExtra("key_push", DEFAULT_PUSH_ID);
        // An intent built without setIntent has no source, so the value becomes "unknown"; an
        // empty string is treated the same way.
        source = TextUtils.isEmpty(source) ? "unknown" : source;

        mRootLayout = (CoordinatorLayout) findViewById(R.id.root_layout);
        SwipeBackLayout mLayoutMain = (SwipeBackLayout) findViewById(R.id.layout_main);
        mLayoutContainer = findViewById(R.id.container);
        mLayoutInfo = findViewById(R.id.layout_info);
        View backBtn = findViewById(R.id.btn_back);
        mImagePreview = (RatioImageView) findViewById(R.id.image_preview);
        if (mImagePreview != null) {
            mImagePreview.setVisibility(showDetailImage() ? View.VISIBLE : View.GONE);
        }
        layoutDesigner = findViewById(R.id.layout_designer);
        mImageAvatar = (AppCompatImageView) findViewById(R.id.image_avatar);
        textAuthor = (AppCompatTextView) findViewById(R.id.text_author);
        mBtnFunction = (AppCompatButton) findViewById(R.id.button_download);
        mAdContainerView = (FrameLayout) findViewById(R.id.ad_container);
        mLoadingView = (LoadingIndicatorView) findViewById(R.id.loading);
        // The swipe-back gesture is set to drag from the top edge.
        mLayoutMain.setDragEdge(SwipeBackLayout.DragEdge.TOP);
        // The activity listens to both the action button and the designer layout. The designer
        // layout gets no BtnType tag here, so getTaggedBtnType reports DOWNLOAD for it and
        // onDownloadClicked receives R.id.layout_designer.
        mBtnFunction.setOnClickListener(this);

        if (showAuthor()) { // Show Author UI
            if (layoutDesigner != null) {
                layoutDesigner.setVisibility(View.VISIBLE);
                layoutDesigner.setOnClickListener(this);
            }
        } else {
            if (layoutDesigner != null) {
                layoutDesigner.setVisibility(View.GONE);
            }
        }

        // Routing through onBackPressed makes the back button use the same exit animation as the
        // system back key.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button type comes from the tag. Before any buildUi call the tag is unset, so
        // DOWNLOAD is reported.
        LifecycleListener mLifecycleListener = Config.getDetailLifecycleListener();
        if (mLifecycleListener != null) {
            mLifecycleListener.onResume(getDetailType(), getDetailPackageName(), getTaggedBtnType(mBtnFunction), getIntentExtrasBundle());
        }
    }

    @Override
    protected void onDestroy() {
        LifecycleListener mLifecycleListener = Config.getDetailLifecycleListener();
        if (mLifecycleListener != null) {
            mLifecycleListener.onDestroy(getDetailType(), getDetailPackageName(), getIntentExtrasBundle());
        }
        // On preinstall builds mUseAdmobAd stays false, so no native ad or delayed request exists
        // to release.
        if (!BuildConfig.FUNC_PREINSTALL) {
            if (mAd != null) {
                // Only the two handled ad subtypes are destroyed; any exception is printed so the
                // rest of teardown still runs.
                try {
                    if (mAd instanceof NativeAppInstallAd) {
                        ((NativeAppInstallAd) mAd).destroy();
                    } else if (mAd instanceof NativeContentAd) {
                        ((NativeContentAd) mAd).destroy();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cancels a still-pending delayed request so loadAdmobNativeAd cannot run against a
            // destroyed screen.
            removeCallbacks(mAdmobNativeAdRunnable);
        }
        mLoadingView.setVisibility(View.GONE);
        super.onDestroy();
    }

    /**
     * Null when the inflated layout has no root_layout view.
     */
    @Override
    @Nullable
    public View getRootLayout() {
        return mRootLayout;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        // Ads are loaded here rather than in onCreate, after all views have been looked up.
        super.onPostCreate(savedInstanceState);
        if (Config.isEnableActivityTransition()) {
            enterAnimation();
        }
        // Blocked ads hide the container. OEM builds leave the container as laid out but load
        // nothing into it.
        if (AdsManager.getInstance(getApplicationContext()).shouldBlockAds()) {
            mAdContainerView.setVisibility(View.GONE);
        } else {
            if (!BuildConfig.IS_OEM) {
                loadAd();
            }
        }
    }

    /**
     * Shows the spinner and then takes one of three routes. A saved ad with a headline is shown at
     * once and AdsManager is asked to fetch the next one. No saved ad, or one with an empty
     * headline, falls back to this screen's own delayed request. Without AdMob, the ad container
     * is hidden.
     */
    private void loadAd() {
        mLoadingView.setVisibility(View.VISIBLE);
        if (mUseAdmobAd) {
            NativeAd ad = AdsManager.getInstance(getApplicationContext()).getSaveDetailAd();
            // True means no usable saved ad. For example, a saved NativeContentAd with an empty
            // headline leaves it true while mAd still points at that ad, so onDestroy still
            // destroys it. A saved ad of any other NativeAd type also leaves it true.
            boolean removeCallback = true;
            if (ad != null) {
                mAd = ad;
                if (ad instanceof NativeAppInstallAd) {
                    removeCallback = TextUtils.isEmpty(((NativeAppInstallAd) ad).getHeadline());
                    if (!removeCallback) {
                        mNativeAdView = loadNativeAppInstallAd((NativeAppInstallAd) ad);
                    }
                } else if (ad instanceof NativeContentAd) {
                    removeCallback = TextUtils.isEmpty(((NativeContentAd) ad).getHeadline());
                    if (!removeCallback) {
                        mNativeAdView = loadNativeContentAd((NativeContentAd) ad);
                    }
                }
                if (!removeCallback) {
                    mLoadingView.setVisibility(View.GONE);
                    // Index 0 puts the ad view before any other children of the container.
                    mAdContainerView.addView(mNativeAdView, 0);
                    // put in next ad
                    AdsManager.getInstance(App.getContext()).lazyLoadAdmobNativeAdmob();
                }
            }
            // Calls AdsManager's removeAdmobNativeAdRunnableCallbacks before this screen schedules
            // its own request.
            if (removeCallback) {
                AdsManager.getInstance(App.getContext()).removeAdmobNativeAdRunnableCallbacks();
                // lazy load admob native ad
                lazyLoadAdmobNativeAdmob();
            }
        } else {
            mAdContainerView.setVisibility(View.GONE);
        }
    }


    /**
     * Posts mAdmobNativeAdRunnable once with a 100 ms delay; later calls in the same instance do
     * nothing because the flag is never reset.
     */
    private void lazyLoadAdmobNativeAdmob() {
        if (!mAdmobNativeAdInitialized) {
            mAdmobNativeAdInitialized = true;
            postDelay(mAdmobNativeAdRunnable, 100L);
        }
    }

    /**
     * Requests an ad only when AdsManager reports AdMob as initialised; otherwise the spinner is
     * hidden and no retry is scheduled here.
     */
    private void loadAdmobNativeAd(Context context, final String id) {
        if (AdsManager.getInstance(getApplicationContext()).isAdMobInited()) {
            MADAdController.getInstance().loadAdmobNativeAd(context, id, new MADAdController.AdLoadCallBack() {

                @Override
                public void AdStart() {

                }

                @Override
                public void AdLoaded(Object entity) {
                    // The entity passed in is ignored; the ad is read back from the controller by
                    // id. If the controller reports nothing loaded for that id, or the screen is
                    // finishing (the ad then stays cached), nothing is shown and the subclass
                    // callback is not notified.
                    if (MADAdController.getInstance().isAdmobNativeAdLoaded(id) && !isFinishing()) {
                        NativeAd ad = MADAdController.getInstance().getAdmobNativeAd(id);
                        // Both branches set mAd before the headline check, so an ad that cannot be
                        // shown is still destroyed in onDestroy. An empty headline hides the
                        // spinner and logs an error instead of adding a view.
                        if (ad instanceof NativeAppInstallAd) {
                            NativeAppInstallAd contentAd = (NativeAppInstallAd) ad;
                            mAd = contentAd;
                            if (TextUtils.isEmpty(contentAd.getHeadline())) {
                                mLoadingView.setVisibility(View.GONE);
                                LogUtils.error(new Exception("onAppInstallAdLoaded! no title!"));
                            } else {
                                mNativeAdView = loadNativeAppInstallAd(contentAd);
                                mLoadingView.setVisibility(View.GONE);
                                mAdContainerView.addView(mNativeAdView, 0);
                                // After a successful display AdsManager is asked to fetch the next
                                // ad, as on the saved-ad path in loadAd.
                                AdsManager.getInstance(App.getContext()).lazyLoadAdmobNativeAdmob();
                            }
                        } else if (ad instanceof NativeContentAd) {
                            NativeContentAd contentAd = (NativeContentAd) ad;
                            mAd = contentAd;
                            if (TextUtils.isEmpty(contentAd.getHeadline())) {
                                mLoadingView.setVisibility(View.GONE);
                                LogUtils.error(new Exception("onContentAdLoaded! no title!"));
                            } else {
                                mNativeAdView = loadNativeContentAd(contentAd);
                                mLoadingView.setVisibility(View.GONE);
                                mAdContainerView.addView(mNativeAdView, 0);
                                AdsManager.getInstance(App.getContext()).lazyLoadAdmobNativeAdmob();
                            }
                        }

                        // Runs after either branch, including an empty headline or an ad of
                        // neither type, so onAdLoaded does not by itself mean an ad view was
                        // added.
                        if (getAdLoaderCallback() != null) {
                            getAdLoaderCallback().onAdLoaded();
                        }
                    }
                }

                @Override
                public void AdFailed(String error) {
                    // The spinner is hidden before the callback. String concatenation turns a null
                    // error into the text "null", both in the log and in onAdLoadFailed.
                    mLoadingView.setVisibility(View.GONE);
                    LogUtils.error(new Exception("onAdFailedToLoad! errorCode: " + error));
                    if (getAdLoaderCallback() != null) {
                        getAdLoaderCallback().onAdLoadFailed(error + "");
                    }
                }

                // Close, click, open and impression events are forwarded only when a subclass
                // returns a non-null callback from getAdLoaderCallback.
                @Override
                public void AdClosed() {
                    if (getAdLoaderCallback() != null) {
                        getAdLoaderCallback().onAdClosed();
                    }
                }

                @Override
                public void AdClicked() {
                    if (getAdLoaderCallback() != null) {
                        getAdLoaderCallback().onAdClicked();
                    }
                }

                @Override
                public void AdOpened() {
                    if (getAdLoaderCallback() != null) {
                        getAdLoaderCallback().onAdOpened();
                    }
                }

                @Override
                public void AdImpression() {
                    if (getAdLoaderCallback() != null) {
                        getAdLoaderCallback().onAdImpression();
                    }
                }
            }, false, 0);
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the app-install ad layout and registers title, body, button and icon as the ad's
     * asset views. It fills them from the ad, loads the icon through Glide when present, and binds
     * the ad with setNativeAd last. The returned view is not attached; the callers add it to the
     * ad container.
     */
    public NativeAppInstallAdView loadNativeAppInstallAd(NativeAppInstallAd nativeAppInstallAd) {
        // Inflated with no parent and without attaching; the caller adds the view to the ad
        // container.
        NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.detail_ad_admob_app_install_ad_view, null, false);
        AppCompatTextView adTitle = (AppCompatTextView) adView.findViewById(R.id.ad_title);
        AppCompatTextView adDesc = (AppCompatTextView) adView.findViewById(R.id.ad_desc);
        AppCompatButton adButton = (AppCompatButton) adView.findViewById(R.id.ad_button);
        AppCompatImageView adIcon = (AppCompatImageView) adView.findViewById(R.id.ad_icon);
        adView.setCallToActionView(adButton);
        adView.setHeadlineView(adTitle);
        adView.setBodyView(adDesc);
        adView.setIconView(adIcon);
        if (nativeAppInstallAd.getIcon() != null) {
            Glide.with(adIcon.getContext())
                    .load(nativeAppInstallAd.getIcon().getUri())
                    .into(adIcon);
        }
        adTitle.setText(nativeAppInstallAd.getHeadline());
        adButton.setText(nativeAppInstallAd.getCallToAction());
        adDesc.setText(nativeAppInstallAd.getBody());
        // The floating button animation is optional by config; the button colour always comes from
        // Config.
        if (Config.getAdButtonWithAnimation()) {
            AnimUtils.registerFloatingViewAnimator(adButton, true);
        }
        adButton.setBackgroundColor(Config.getAdInstallButtonColor());
        adView.setNativeAd(nativeAppInstallAd);
        return adView;
    }

    /**
     * Same steps as loadNativeAppInstallAd, except the ad's logo fills the icon slot. The button
     * shows the fixed string label_go_key instead of the ad's call to action.
     */
    public NativeContentAdView loadNativeContentAd(NativeContentAd nativeContentAd) {
        NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.detail_ad_admob_content_ad_view, null, false);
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
        if (Config.getAdButtonWithAnimation()) {
            AnimUtils.registerFloatingViewAnimator(adButton, true);
        }
        adButton.setBackgroundColor(Config.getAdInstallButtonColor());
        adView.setNativeAd(nativeContentAd);
        return adView;
    }

    /**
     * Called when exitAnimation ends and at the start of onApplyClicked.
     */
    @Override
    public void supportFinishAfterTransition() {
        super.supportFinishAfterTransition();
    }

    /**
     * Slides the info panel in from the bottom with a fast-out-slow-in curve; onPostCreate calls
     * it only when activity transitions are enabled.
     */
    private synchronized void enterAnimation() {
        Animation mEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        mEnterAnimation.setInterpolator(new FastOutSlowInInterpolator());
        mLayoutInfo.setAnimation(mEnterAnimation);
        mEnterAnimation.start();
    }

    /**
     * Moves the container down by the info panel's height over the platform's medium animation
     * time, then finishes. If the panel has not been laid out, its height is 0, so nothing moves
     * but the finish still follows the duration.
     */
    synchronized void exitAnimation() {
        mLayoutContainer.animate().translationY(mLayoutInfo.getHeight())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        supportFinishAfterTransition();
                    }
                })
                .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                .setInterpolator(new FastOutSlowInInterpolator())
                .start();
    }

    /**
     * Sets only the item name and the button, loading no images. A null item changes nothing, so
     * the button tag stays as it was.
     */
    protected synchronized void buildUi(Context context, Item item) {
        if (item != null) {
            itemName = item.name;
            // For example, an installed item.pkgName yields APPLY and the "submit" label;
            // otherwise DOWNLOAD and the "download" label.
            BtnType mBtnType = PackageUtils.isPackageInstalled(context, item.pkgName) ?
                    BtnType.APPLY : BtnType.DOWNLOAD;
            setBtnFunction(mBtnType);
        }
    }

    /**
     * Overload without a designer or GIF; both are passed on as null.
     */
    protected void buildUi(Context context, String name, String imgUrl, String pkgName) {
        buildUi(context, name, imgUrl, pkgName, null);
    }

    protected void buildUi(Context context, String name, String imgUrl, String pkgName, Designer designer) {
        buildUi(context, name, imgUrl, null, pkgName, designer);
    }

    /**
     * A non-empty gifUrl loads the GIF with imgUrl as its thumbnail; otherwise only the static
     * image loads. Designer name and avatar are set only when showAuthor is true, a designer is
     * given and the field is non-empty. The button type is set in every case.
     */
    protected void buildUi(Context context, String name, String imgUrl, String gifUrl,
                           String pkgName, Designer designer) {
        this.itemName = name;

        // Set Theme preview
        if (showDetailImage() && mImagePreview != null) {
            if (TextUtils.isEmpty(gifUrl)) {
                loadDetailImagePreview(imgUrl);
            } else {
                loadDetailGifPreview(gifUrl, imgUrl);
            }
        }
        // Set Designer
        if (showAuthor()) {
            if (designer != null) {
                // Set Designer Name
                if (textAuthor != null) {
                    String authorString = designer.name;
                    if (!TextUtils.isEmpty(authorString)) {
                        // Inserts the designer name into the theme_designer_name format string; an
                        // empty name leaves the text as the layout set it.
                        textAuthor.setText(getString(R.string.theme_designer_name, authorString));
                    }
                }
                // Set Designer Avatar
                if (mImageAvatar != null) {
                    String avatar = designer.icon;
                    if (!TextUtils.isEmpty(avatar)) {
                        // The avatar is decoded as a bitmap, centre-cropped and then cut to a
                        // circle, with a placeholder colour while loading.
                        Glide.with(this)
                                .load(avatar)
                                .asBitmap()
                                .placeholder(R.color.image_place_holder)
                                .centerCrop()
                                .transform(new CropCircleTransformation(this))
                                .into(mImageAvatar);
                    }
                }
            }
        }
        BtnType mBtnType = PackageUtils.isPackageInstalled(context, pkgName) ?
                BtnType.APPLY : BtnType.DOWNLOAD;
        setBtnFunction(mBtnType);
    }

    /**
     * The tag is what onClick and onResume read; the text is only derived from it.
     */
    private void setBtnFunction(BtnType type) {
        mBtnFunction.setTag(type);
        if (type == BtnType.APPLY) {
            mBtnFunction.setText(R.string.submit);
        } else {
            mBtnFunction.setText(R.string.download);
        }
    }

    /**
     * The placeholder colour is shown while loading and also when loading fails.
     */
    private void loadDetailImagePreview(String imgUrl) {
        if (mImagePreview != null) {
            Glide.with(this)
                    .load(imgUrl)
                    .centerCrop()
                    .placeholder(R.color.image_place_holder)
                    .error(R.color.image_place_holder)
                    .into(mImagePreview);
        }
    }

    /**
     * The static image request is passed as the thumbnail, so it can show while the GIF loads.
     * dontAnimate turns off the transition into the loaded drawable.
     */
    private void loadDetailGifPreview(String gifUrl, String imgUrl) {
        if (mImagePreview == null) {
            return;
        }
        DrawableTypeRequest<String> builder = Glide.with(this).load(imgUrl);
        // An IllegalArgumentException raised while building or starting the request is caught, and
        // the preview is left without an image.
        try {
            Glide.with(this)
                    .load(gifUrl)
                    .placeholder(R.color.image_place_holder)
                    .dontAnimate()
                    .thumbnail(builder)
                    .centerCrop()
                    .listener(new ImeGlideModule.ImeRequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return super.onException(e, model, target, isFirstResource);
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return super.onResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
                        }
                    })
                    .into(mImagePreview);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Returns no callback by default; subclasses override it to receive ad load, fail, close,
     * click, open and impression events.
     */
    @Nullable
    protected MADAdLoaderCallback getAdLoaderCallback() {
        return null;
    }

    /**
     * Defaults to showing the preview; onCreate uses it to hide the view, and buildUi uses it to
     * skip loading.
     */
    protected boolean showDetailImage() {
        return true;
    }

    /**
     * With activity transitions enabled the screen finishes after exitAnimation; otherwise it
     * finishes at once.
     */
    @Override
    public void onBackPressed() {
        if (Config.isEnableActivityTransition()) {
            exitAnimation();
        } else {
            finish();
        }
    }

    /**
     * The clicked view's tag chooses apply or download, and its id is passed on so overrides can
     * tell the button from the designer layout.
     */
    @Override
    public void onClick(View v) {
        if (getTaggedBtnType(v) == BtnType.APPLY) {
            onApplyClicked(v.getId());
        } else {
            onDownloadClicked(v.getId());
        }
    }

    /**
     * A missing tag or a tag that is not a BtnType counts as DOWNLOAD.
     */
    @NonNull
    private BtnType getTaggedBtnType(View v) {
        Object tag = v.getTag();
        return tag instanceof BtnType ? (BtnType) tag : BtnType.DOWNLOAD;
    }

    @Override
    protected void onPause() {
        // The fade transition is set before super.onPause, then the listener is told about the
        // pause.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
        LifecycleListener mLifecycleListener = Config.getDetailLifecycleListener();
        if (mLifecycleListener != null) {
            mLifecycleListener.onPause(getDetailType(), getDetailPackageName(), getIntentExtrasBundle());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LifecycleListener mLifecycleListener = Config.getDetailLifecycleListener();
        if (mLifecycleListener != null) {
            mLifecycleListener.onStart(getDetailType(), getDetailPackageName(), getIntentExtrasBundle());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LifecycleListener mLifecycleListener = Config.getDetailLifecycleListener();
        if (mLifecycleListener != null) {
            mLifecycleListener.onStop(getDetailType(), getDetailPackageName(), getIntentExtrasBundle());
        }
    }

    /**
     * Overrides must call super, or the Config click listener never sees the download click.
     */
    @CallSuper
    protected void onDownloadClicked(int vid) {
        ClickEventListener mClickListener = Config.getDetailClickEventListener();
        if (mClickListener != null) {
            mClickListener.onDownloadClicked(getDetailType(), getDetailPackageName(), getIntentExtrasBundle());
        }
    }

    @CallSuper
    protected void onApplyClicked(int vid) {
        // Finishes first, then notifies the listener; unlike the download event, no extras bundle
        // is passed.
        supportFinishAfterTransition();
        ClickEventListener mClickListener = Config.getDetailClickEventListener();
        if (mClickListener != null) {
            mClickListener.onApplyClicked(getDetailType(), getDetailPackageName());
        }
    }

    /**
     * Returns null when the key list is missing or empty. For keys ["a", "", "b"] the new bundle
     * holds the Parcelable extras for "a" and "b", skipping the empty key. A listed key with no
     * Parcelable extra is stored as null.
     */
    @Nullable
    protected Bundle getIntentExtrasBundle() {
        Intent intent = getIntent();
        if (intent != null) {
            ArrayList<String> mKeyList = intent.getStringArrayListExtra(EXTRA_BY_PASS_DATA_KEY_LIST);
            if (mKeyList != null && mKeyList.size() > 0) {
                Bundle bundle = new Bundle();
                for (String mKey : mKeyList) {
                    if (!TextUtils.isEmpty(mKey)) {
                        bundle.putParcelable(mKey, intent.getParcelableExtra(mKey));
                    }
                }
                return bundle;
            }
        }
        return null;
    }

    /**
     * Spaces become underscores and the result is lower-cased, so "My App" gives "my_app". Any
     * exception, such as a null product name, gives the empty string.
     */
    protected String getAppName() {
        String appName = "";
        try {
            appName = Config.getProductName().replace(" ", "_").toLowerCase();
        } catch (Exception ignore) {
        }
        return appName;
    }

    /**
     * Each method receives getDetailType and getDetailPackageName; onResume also receives the
     * button's current BtnType.
     */
    public interface LifecycleListener {
        void onCreate(@NonNull DetailType mDetailType, @Nullable String targetId, @Nullable Bundle bundle);

        void onStart(@NonNull DetailType mDetailType, @Nullable String targetId, @Nullable Bundle bundle);

        void onResume(@NonNull DetailType mDetailType, @Nullable String targetId, @NonNull BtnType mBtnType, @Nullable Bundle bundle);

        void onPause(@NonNull DetailType mDetailType, @Nullable String targetId, @Nullable Bundle bundle);

        void onStop(@NonNull DetailType mDetailType, @Nullable String targetId, @Nullable Bundle bundle);

        void onDestroy(@NonNull DetailType mDetailType, @Nullable String targetId, @Nullable Bundle bundle);
    }

    /**
     * onDownloadClicked also receives the extras bundle, onApplyClicked only type and package
     * name.
     */
    public interface ClickEventListener {
        void onDownloadClicked(@NonNull DetailType mDetailType, @Nullable String targetId, @Nullable Bundle bundle);

        void onApplyClicked(@NonNull DetailType mDetailType, @Nullable String targetId);
    }

    /**
     * Stored in the action button's tag and read back by getTaggedBtnType.
     */
    public enum BtnType {
        APPLY,
        DOWNLOAD
    }

    /**
     * Kind of item shown, as returned by getDetailType and passed to every listener.
     */
    public enum DetailType {
        LAUNCHER,
        FONT,
        LOCKER,
        WALLPAPER,
        THEME
    }
}
