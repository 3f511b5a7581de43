/*
 * Requests and renders AdMob native ads through static methods that keep no state between calls.
 * loadAdmobNativeAd starts a request for app-install and content ads whose results come back
 * through the passed listeners. wrapAdView puts a caller-inflated layout inside the AdMob view
 * that matches the ad's runtime type and binds the ad's text and image assets to it. showAd opens
 * SplashInterstitialActivity only when MADAdController reports a native ad loaded for the main ad
 * id.
 */
package com.bralerix.plugin.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.obtetix.lib.ad.controllers.MADAdController;
import com.bralerix.plugin.R;
import com.bralerix.plugin.ad.activity.SplashInterstitialActivity;
import com.bralerix.plugin.manager.AdManager;

public class AdmobNativeAdLoader {

    /**
     * Created on the first getInstance call and reused afterwards; the class has no instance
     * fields, so the instance carries no data.
     */
    private static AdmobNativeAdLoader sAdmobNativeAdLoader;

    public static AdmobNativeAdLoader getInstance() {
        if (sAdmobNativeAdLoader == null) {
            sAdmobNativeAdLoader = new AdmobNativeAdLoader();
        }
        return sAdmobNativeAdLoader;
    }

    /**
     * Builds the loader, fires the request and returns the builder; a loaded ad reaches appInstall
     * or contentAd by its type, and load failures reach adListener.
     */
    public static AdLoader.Builder loadAdmobNativeAd(Context context, String id,
                                                     NativeAppInstallAd.OnAppInstallAdLoadedListener appInstall,
                                                     NativeContentAd.OnContentAdLoadedListener contentAd,
                                                     com.google.android.gms.ads.AdListener adListener) {
        AdLoader.Builder builder = new AdLoader.Builder(context, id);
        if (builder != null) {
            // Requests one image per ad and starts any video muted.
            AdLoader adLoader = builder
                    .forAppInstallAd(appInstall)
                    .forContentAd(contentAd)
                    .withAdListener(adListener)
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setRequestMultipleImages(false)
                            .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                            .setAdChoicesPlacement(3)
                            .build())
                    .build();
            // loadAd runs before the return, so the request is already in flight when the caller
            // receives the builder.
            adLoader.loadAd(new AdRequest.Builder().build());
        }
        return builder;
    }

    /**
     * Returns the wrapping ad view, or null when ad is neither a NativeAppInstallAd nor a
     * NativeContentAd, or when any step throws.
     */
    public static View wrapAdView(final Context context, final Object ad, final View view) {
        View admobAdView = null;
        try {
            // Makes the inflated layout fill its new wrapper parent.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (ad instanceof NativeAppInstallAd) {
                final NativeAppInstallAdView nativeAppInstallAdView = new NativeAppInstallAdView(context);
                // The layout must contain nativeAdTitle, nativeAdCallToAction and nativeAdBody
                // text views; a missing one throws NullPointerException on setText, and the catch
                // below turns that into a null result.
                nativeAppInstallAdView.addView(view);
                // Locate the view that will house the headline.
                TextView headlineView = (TextView) view.findViewById(R.id.nativeAdTitle);
                // Set the app title text on the appropriate AdView.
                headlineView.setText(((NativeAppInstallAd) ad).getHeadline());

                // Locate the app icon ImageView.
                ImageView iconView = (ImageView) view.findViewById(R.id.nativeAdIcon);
                // Set the app icon image on the appropriate AdView.
                NativeAd.Image icon = ((NativeAppInstallAd) ad).getIcon();
                // Icon and icon view are both optional; if either is absent the image is skipped,
                // but the view is still registered below.
                if (icon != null && iconView != null) {
                    iconView.setImageDrawable(icon.getDrawable());
                }

                // Locate the call-to-action button.
                TextView calltoactionView = (TextView) view.findViewById(R.id.nativeAdCallToAction);
                calltoactionView.setText(((NativeAppInstallAd) ad).getCallToAction());

                // Locate the body ad element, and populate it.
                TextView bodyView = (TextView) view.findViewById(R.id.nativeAdBody);
                bodyView.setText(((NativeAppInstallAd) ad).getBody());

                // Registering the asset views tells the AdMob view which child shows which asset.
                nativeAppInstallAdView.setHeadlineView(headlineView);
                nativeAppInstallAdView.setIconView(iconView);
                nativeAppInstallAdView.setCallToActionView(calltoactionView);
                nativeAppInstallAdView.setBodyView(bodyView);

                // Locate the media view.
                MediaView mediaView = (MediaView) view.findViewById(R.id.nativeAdMedia);
                nativeAppInstallAdView.setMediaView(mediaView);

                // Bind the ad on the UI thread.
                nativeAppInstallAdView.post(new Runnable() {
                    @Override
                    public void run() {
                        nativeAppInstallAdView.setNativeAd((NativeAppInstallAd) ad);
                    }
                });
                admobAdView = nativeAppInstallAdView;
            } else if (ad instanceof NativeContentAd) {
                final NativeContentAdView nativeContentAdView = new NativeContentAdView(context);
                nativeContentAdView.addView(view);

                //Locate the view that will house the headline.
                TextView headlineView = (TextView) view.findViewById(R.id.nativeAdTitle);
                //Set the app title text on the appropriate AdView.
                headlineView.setText(((NativeContentAd) ad).getHeadline());

                //Locate the app logo view.
                ImageView logoView = (ImageView) view.findViewById(R.id.nativeAdIcon);
                //Set the app logo image on the appropriate AdView.
                NativeAd.Image logo = ((NativeContentAd) ad).getLogo();
                if (logo != null && logoView != null) {
                    logoView.setImageDrawable(logo.getDrawable());
                }

                //Locate the call-to-action button.
                TextView calltoactionView = (TextView) view.findViewById(R.id.nativeAdCallToAction);
                calltoactionView.setText(((NativeContentAd) ad).getCallToAction());

                // Locate the body ad element, and populate it.
                TextView bodyView = (TextView) view.findViewById(R.id.nativeAdBody);
                bodyView.setText(((NativeContentAd) ad).getBody());

                nativeContentAdView.setHeadlineView(headlineView);
                nativeContentAdView.setLogoView(logoView);
                nativeContentAdView.setCallToActionView(calltoactionView);
                nativeContentAdView.setBodyView(bodyView);

                // Locate the media view.
                MediaView mediaView = (MediaView) view.findViewById(R.id.nativeAdMedia);
                nativeContentAdView.setMediaView(mediaView);

                // Bind the ad on the UI thread.
                nativeContentAdView.post(new Runnable() {
                    @Override
                    public void run() {
                        nativeContentAdView.setNativeAd((NativeContentAd) ad);
                    }
                });
                admobAdView = nativeContentAdView;
            }
        } catch (Exception e) {
            // Failures are only printed; admobAdView is assigned as the last step of each branch,
            // so any exception leaves it null.
            e.printStackTrace();
        }
        return admobAdView;
    }

    /**
     * Returns false without starting anything when no ad is loaded for AdManager.getMainAdId,
     * leaving the fallback to the caller; true means the interstitial screen was started and
     * reports back under requestCode, which must be zero or more for a result to arrive.
     */
    public static boolean showAd(@NonNull Activity activity, boolean showBrand, int requestCode) {
        if (MADAdController.getInstance().isAdmobNativeAdLoaded(
                AdManager.getMainAdId(activity))) {
            Intent intent = new Intent(activity, SplashInterstitialActivity.class);
            // Read by SplashInterstitialActivity under the key extra_show_brand.
            intent.putExtra("extra_show_brand", showBrand);
            activity.startActivityForResult(intent, requestCode);
            return true;
        } else {
            return false;
        }
    }
}
