/*
 * Exercises the singleton MADAdController along three paths under Robolectric: rewarded video,
 * interstitial shown as brand screen or default, and Facebook and Ad Exchange ads kept in its
 * cache. The controller keeps ads between tests, so each test starts with releaseAll and a freshly
 * set-up activity. Callbacks append tags to the shared heard list, and assertions compare its
 * order. Load results arrive only when the main looper runs, so every load is followed by idle()
 * before the cache is queried.
 */
package com.obtetix.lib.ad.controllers;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.obtetix.lib.activities.AdmobBrandInterstitialAcitivity;
import com.obtetix.lib.ad.MADConfig;
import com.obtetix.lib.ad.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MADAdControllerTest {
    /**
     * Serves as the unit id for the rewarded, interstitial and native loads; it also shows up as
     * the reward type in the expected rewarded sequence.
     */
    private static final String UNIT = "ca-app-pub-0000000000000000/7777777777";
    /**
     * One instance for the whole process, so whatever a test leaves cached is visible to the next
     * unless released.
     */
    private final MADAdController controller = MADAdController.getInstance();
    private final List<String> heard = new ArrayList<>();
    /**
     * AdLoaded records the ad's simple class name, which is how assertions tell an InterstitialAd
     * from an AdView or a PublisherAdView.
     */
    private final MADAdController.AdLoadCallBack callBack = new MADAdController.AdLoadCallBack() {
        @Override public void AdStart() { heard.add("start"); }
        @Override public void AdLoaded(Object ad) { heard.add("loaded " + ad.getClass().getSimpleName()); }
        @Override public void AdFailed(String error) { heard.add("failed " + error); }
        @Override public void AdClosed() { heard.add("closed"); }
        @Override public void AdClicked() { heard.add("clicked"); }
    };
    private Activity activity;

    @Before
    public void freshAds() {
        controller.releaseAll();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs the tasks posted to the main looper, where load results and listener calls are
     * delivered.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void rewardedVideoReachesItsReward() {
        controller.setRewardedVideoAdListener(activity, new RewardedVideoAdListener() {
            @Override public void onRewardedVideoAdLoaded() { heard.add("loaded"); }
            @Override public void onRewardedVideoAdFailedToLoad(int errorCode) { heard.add("failed"); }
            @Override public void onRewardedVideoAdOpened() { heard.add("opened"); }
            @Override public void onRewardedVideoStarted() { heard.add("started"); }
            @Override public void onRewarded(RewardItem reward) { heard.add(reward.getAmount() + " " + reward.getType()); }
            @Override public void onRewardedVideoAdClosed() { heard.add("closed"); }
        });
        controller.loadRewardedVideoAd(activity, UNIT);
        idle();
        assertTrue(controller.isRewardedVideoAdLoaded(activity));
        // Pause and resume come between load and show; the full event sequence asserted afterwards
        // shows they keep the loaded ad.
        controller.notifyRewardedVideoAdPause(activity);
        controller.notifyRewardedVideoAdResume(activity);
        controller.showRewardedVideoAd(activity);
        idle();
        // Trace: the load gives loaded, the show gives opened and started, then the reward of
        // amount 1 typed with the unit id, then closed.
        assertEquals("[loaded, opened, started, 1 " + UNIT + ", closed]", heard.toString());
        // A shown and closed ad no longer counts as loaded, so another load is needed before the
        // next show.
        assertFalse(controller.isRewardedVideoAdLoaded(activity));
        controller.notifyRewardedVideoAdDestroy(activity);
    }

    @Test
    public void interstitialShowsTheBrandScreenForACachedNativeAdElseTheDefaultOne() {
        Intent brand = new Intent(activity, AdmobBrandInterstitialAcitivity.class).putExtra("extra_show_id", UNIT);
        // With no native ad cached for the unit and no default interstitial loaded, there is
        // nothing to show and false comes back.
        assertFalse(controller.showInterstitialAdWithIntent(activity, UNIT, brand));

        // The default interstitial that App configures is shown instead, and reloaded once closed.
        controller.getLoadAdmobInterstitialAd(activity, MADConfig.getAdmobSplashInsDefaultAdId(), true, callBack);
        idle();
        assertTrue(controller.showInterstitialAdWithIntentForResult(activity, UNIT, brand, true, 5));
        idle();
        // start and the first loaded belong to the load of the default interstitial; closed and
        // the second loaded come from the show and its reload.
        assertEquals("[start, loaded InterstitialAd, closed, loaded InterstitialAd]", heard.toString());
        // No activity was started, so this show did not go through the brand screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Caching a native ad for the unit switches the next show over to the brand activity.
        controller.loadAdmobNativeAd(activity, UNIT, null, false);
        idle();
        // Passing false here makes the started intent carry extra_show_brand false, and the
        // request code 5 comes back as given.
        assertTrue(controller.showInterstitialAdWithIntentForResult(activity, UNIT, brand, false, 5));
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5, forResult.requestCode);
        assertFalse(forResult.intent.getBooleanExtra("extra_show_brand", true));
        // The native ad cached earlier serves this second show as well, now from an application
        // context.
        assertTrue(controller.showInterstitialAdWithIntent(activity.getApplicationContext(), UNIT, brand));
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertTrue(started.getBooleanExtra("extra_show_brand", false));
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which the
        // controller adds.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void facebookAndAdExchangeAdsAreCachedHandedOutAndReleased() {
        // All three loads share one callback, and after one idle their results appear in the order
        // requested.
        controller.loadFbNativeBannerAd(activity, "fb_native", callBack, false);
        controller.loadFbNonNativeAd(activity, "fb_banner", callBack, new com.facebook.ads.AdSize(-1, 50), false);
        controller.loadAdExchangeAd(activity, "adx_banner", callBack, new com.google.android.gms.ads.AdSize(320, 50));
        idle();
        assertEquals("[loaded NativeBannerAd, loaded AdView, loaded PublisherAdView]", heard.toString());
        assertTrue(controller.isAdExchangeLoaded("adx_banner"));
        PublisherAdView exchange = controller.getAdExchangeAdView("adx_banner");
        // Each loaded view shows Ad plus its own unit id in its first child, which tells the
        // cached ads apart.
        assertEquals("Ad adx_banner", ((TextView) exchange.getChildAt(0)).getText().toString());
        AdView banner = controller.getFbNonNativeAd("fb_banner");
        assertEquals("Ad fb_banner", ((TextView) banner.getChildAt(0)).getText().toString());

        // The native banner bound into a caller's layout: texts, AdChoices, clicks.
        FrameLayout container = new FrameLayout(activity);
        // populateFBNativeBannerAdView looks these ids up inside the container it is given, so the
        // layout and each child get the ids it expects.
        NativeAdLayout layout = new NativeAdLayout(activity);
        layout.setId(R.id.native_ad_container);
        container.addView(layout);
        for (int id : new int[]{R.id.mad_native_ad_title, R.id.mad_native_ad_subtitle, R.id.mad_native_ad_call_to_action}) {
            TextView text = new TextView(activity);
            text.setId(id);
            layout.addView(text);
        }
        AdIconView icon = new AdIconView(activity);
        icon.setId(R.id.mad_native_ad_icon);
        layout.addView(icon);
        LinearLayout choices = new LinearLayout(activity);
        choices.setId(R.id.ad_choices_container);
        layout.addView(choices);
        NativeBannerAd nativeBanner = controller.getFbNativeBannerAd("fb_native");
        MADAdController.populateFBNativeBannerAdView(nativeBanner, container, false);
        assertEquals("Ad fb_native", ((TextView) layout.findViewById(R.id.mad_native_ad_title)).getText().toString());
        // Binding adds exactly one AdChoices view into the container given that id.
        assertEquals(1, choices.getChildCount());
        layout.findViewById(R.id.mad_native_ad_call_to_action).performClick();
        // The click on the call to action reaches the callback passed at load time, as the last
        // recorded entry.
        assertEquals("clicked", heard.get(heard.size() - 1));

        // Facebook ads left in the cache are released with everything else.
        controller.loadFbNativeBannerAd(activity, "fb_native", null, false);
        // Both loads run with no callback and the second with no size; the ads are still cached,
        // as the next assertion checks.
        controller.loadFbNonNativeAd(activity, "fb_banner", null, null, false);
        idle();
        assertTrue(controller.isFbNativeBannerAdLoaded("fb_native") && controller.isFbNonNativeAdLoaded("fb_banner"));
        // releaseAll drops the Facebook caches too, so both loaded checks turn false and the
        // getter returns null.
        controller.releaseAll();
        assertFalse(controller.isFbNativeBannerAdLoaded("fb_native") || controller.isFbNonNativeAdLoaded("fb_banner"));
        assertNull(controller.getFbNativeBannerAd("fb_native"));
    }
}
