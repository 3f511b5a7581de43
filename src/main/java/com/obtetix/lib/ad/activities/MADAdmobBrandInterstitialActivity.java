/*
 * Shows a full-screen page holding one Admob native ad, taken from MADAdController under the
 * subclass's getAdId(), with an optional brand row filled from getDisplayString() and
 * getDisplayIconId(). When no ad view can be built, the page hands over at once through
 * launchActivityByIntent. Skip, Back and onStop also call launchActivityByIntent. It starts the
 * app named by the launchPackage and launchClass extras at most once per instance, then finishes
 * the page. finish() destroys the native ad and reports RESULT_OK.
 */
package com.obtetix.lib.ad.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.obtetix.lib.ad.R;
import com.obtetix.lib.ad.controllers.MADAdController;

/**
 * <p>
 * 展示带品牌信息的Admob原生广告的Activity
 *
 */

public abstract class MADAdmobBrandInterstitialActivity extends AppCompatActivity {
    /**
     * Boolean intent extra: true shows the brand row, and a missing extra counts as false, which
     * hides it.
     */
    public static final String EXTRA_SHOW_BRAND = "extra_show_brand";
    protected abstract String getAdId();
    protected abstract String getDisplayString();
    protected abstract int getDisplayIconId();
    /**
     * Set only after startActivity succeeds, so a Skip, Back and onStop on the same page start the
     * target app once between them.
     */
    private boolean isActivityLaunched = false;
    /**
     * Filled in onCreate and released by finishNativeAd, which nulls it so a repeated finish()
     * does nothing more to the ad.
     */
    private NativeAd mNativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // hide titles as soon as possible
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set the Activity to full-screen mode.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The title and full-screen window settings come before super.onCreate and setContentView,
        // because a window feature cannot be requested once content has been set.
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        boolean hasExtra = intent.getBooleanExtra(EXTRA_SHOW_BRAND, false);
        setContentView(R.layout.mad_activity_admob_brand_interstitial_acitivity);
        // Read before inflateView, which passes it to wrapAdView.
        mNativeAd = MADAdController.getInstance().getAdmobNativeAd(getAdId());
        boolean hasAdmobAd = false;
        // inflateView runs first, so the brand row is filled even when no ad is found; the ad
        // counts only if a wrapped view was added and the ad is non-null.
        if (inflateView() && mNativeAd != null) {
            hasAdmobAd = true;
            final int show = hasExtra ? View.VISIBLE : View.GONE;
            findViewById(R.id.brand).setVisibility(show);
            findViewById(R.id.nativeAdSkip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If a subclass returns true, finish() is called directly; otherwise the
                    // target app is launched, which also finishes the page.
                    if(onSkipClicked(getIntent())){
                        finish();
                        return;
                    }
                    launchActivityByIntent(getIntent());
                }
            });
        }
        // With no ad to show, the handover happens here, so the page closes while still in
        // onCreate.
        if (!hasAdmobAd) {
            launchActivityByIntent(getIntent());
        }
    }
    /**
     * Hook for subclasses; the default false sends every Skip through launchActivityByIntent.
     */
    protected boolean onSkipClicked(Intent intent){
        return false;
    }
    /**
     * Brand name and icon views are optional and set only when present, while ad_container is used
     * without a null check. Returns true only when wrapAdView built a view for mNativeAd and it
     * was added.
     */
    public boolean inflateView() {
        TextView tvName = (TextView) findViewById(R.id.brand_name);
        if (tvName != null) {
            tvName.setText(getDisplayString());
        }
        ImageView brandIcon = ((ImageView) findViewById(R.id.brand_icon));
        if (brandIcon != null) {
            brandIcon.setImageResource(getDisplayIconId());
        }
        boolean result = false;
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_container);
        View adView = MADAdController.getInstance().wrapAdView(this, mNativeAd);
        if (adView != null) {
            adContainer.addView(adView);
            result = true;
        }
        return result;
    }

    /**
     * Keeps the button's current background.
     */
    public void setSkipBtnImage( int resikId){
        setSkipBtnImage(resikId, false, 0);
    }
    /**
     * Replaces the skip text with resId as a left-side drawable; layoutDrawable becomes the
     * background only when withBackground is true, and nothing happens if the layout has no
     * nativeAdSkip view.
     */
    public void setSkipBtnImage(int resId, boolean withBackground, int layoutDrawable){
        TextView btn = (TextView) findViewById(R.id.nativeAdSkip);
        if(btn != null){
            btn.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            btn.setText("");
            if(withBackground){
                btn.setBackgroundResource(layoutDrawable);
            }
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the page in any way, such as Home or another screen covering it, also hands over
        // and finishes; isActivityLaunched and the removed extras keep an earlier launch from
        // repeating.
        launchActivityByIntent(getIntent());
    }

    @Override
    public void finish() {
        finishNativeAd();
        // RESULT_OK is set on every path that ends the page, including a skip.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    private void finishNativeAd() {
        if (mNativeAd != null) {
            // Only the two native subtypes get destroy(); any other NativeAd is just dropped.
            if (mNativeAd instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd) mNativeAd).destroy();
            } else if (mNativeAd instanceof NativeContentAd) {
                ((NativeContentAd) mNativeAd).destroy();
            }
            mNativeAd = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            launchActivityByIntent(getIntent());
        }
        // Back is always consumed, so the default back handling never runs and the page closes
        // through launchActivityByIntent; other keys go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    private void launchActivityByIntent(final Intent intent) {
        // Launches only once and only when launchPackage is present; otherwise it skips straight
        // to the transition and finish, so every call closes the page.
        if (!isActivityLaunched && intent != null && intent.hasExtra("launchPackage")) {
            String launchPackage = intent.getStringExtra("launchPackage");
            String launchClass = intent.getStringExtra("launchClass");
            // if we don't remove the info from the intent if this
            // Activity gets recreated, it will relaunch the third party app
            intent.removeExtra("launchPackage");
            intent.removeExtra("launchClass");
            final PackageManager pm = getPackageManager();
            if (!TextUtils.isEmpty(launchPackage)) {
                try {
                    // getLaunchIntentForPackage returns null for a package with no launcher entry;
                    // then only a given launchClass can be started. Without one, the empty intent
                    // fails to start, which is caught below, so isActivityLaunched stays false.
                    Intent launchIntent = pm.getLaunchIntentForPackage(launchPackage);
                    if (launchIntent == null) {
                        launchIntent = new Intent();
                    }
                    if (!TextUtils.isEmpty(launchClass)) {
                        // For launchPackage p and launchClass c the component becomes p/c,
                        // replacing the one from the launcher intent.
                        launchIntent.setComponent(new ComponentName(launchPackage, launchClass));
                    }
                    // NEW_TASK starts the target in its own task, and CLEAR_TOP clears any
                    // activities above an existing instance of the target.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if(intent.hasExtra("copyExtras")){
                        // Copies every extra still on this page's intent: launchPackage and
                        // launchClass are already removed, but extra_show_brand and copyExtras
                        // itself go along.
                        launchIntent.putExtras(intent.getExtras());
                    }
                    startActivity(launchIntent);
                    isActivityLaunched = true;
                } catch (final Exception e) {
                    e.printStackTrace();

                }
            }
        }
        // Runs whether or not a launch happened, so a failed or skipped launch still fades out and
        // closes the page.
        overridePendingTransition(R.anim.mad_screen_fade_in, R.anim.mad_screen_fade_out);
        finish();
    }
    public interface OnSkipListener{
        boolean onSkipClicked(Intent intent);
    }
}
