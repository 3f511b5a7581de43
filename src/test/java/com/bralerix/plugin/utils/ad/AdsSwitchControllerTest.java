/*
 * Tests the process-wide ads switch. Turning it off must drop the loaded opening ad, make
 * interstitial shows return false, keep screens from opening ad pages, and make new loads fail
 * through their callbacks after the listener is told. A second test checks that a remote config
 * value of off turns ads off when AdManager is initialised. The ad controllers are singletons, so
 * @Before releases loaded ads and clears AdManager's loading flag, and @After removes the listener
 * and turns ads back on.
 */
package com.bralerix.plugin.utils.ad;

import android.content.Context;
import android.content.Intent;

import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.emoji.EmojiSendingActivity;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.utils.FirebaseRemoteConfigManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.obtetix.lib.Config;
import com.obtetix.lib.ad.controllers.MADAdController;
import com.obtetix.lib.ads.AdController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsSwitchControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AdsSwitchController ads = AdsSwitchController.getInstance();
    private final List<String> heard = new ArrayList<>();
    /**
     * Every switch, and the load callbacks below, is recorded in heard so the final check can
     * compare the exact order.
     */
    private final AdsSwitchController.AdsSwitchListener listener = isOn -> heard.add("switched " + isOn);

    @Before
    public void freshAds() {
        MADAdController.getInstance().releaseAll();
        // Clears the private loading flag so that a load left over from another test does not hold
        // back this one.
        ReflectionHelpers.setField(AdManager.getInstance(), "mLoading", false);
    }

    @After
    public void adsOn() {
        ads.unregisterAdsSwitchListener(listener);
        ads.switchOnAds();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void adsOffLeaveNoLoadAndNoInterstitial() {
        String unit = "ca-app-pub-0000000000000000/9999999999";
        // With ads on, loads the opening ad, an interstitial and a native ad, then idles so they
        // finish. The opening ad is ready before the switch.
        AdManager.getInstance().loadMainAd(null, null);
        AdController.getInstance().getLoadAdmobInterstitialAd(context, Config.getAdmobInsDefault(), false, null);
        MADAdController.getInstance().loadAdmobNativeAd(context, unit, null, false);
        idle();
        assertTrue(AdManager.getInstance().isOpeningAdReady());

        ads.registerAdsSwitchListener(listener);
        ads.switchOffAds();
        assertFalse(ads.isAdsSwitchOn());
        // Switching off drops the ready opening ad, and both interstitial show calls refuse.
        assertFalse(AdManager.getInstance().isOpeningAdReady());
        assertFalse(AdController.getInstance().showInterstitialAd(context, unit));
        assertFalse(MADAdController.getInstance().showInterstitialAdWithIntent(context, unit, new Intent()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With ads off, MainActivity starts no screen for a result.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // Loads requested after the switch must fail through their callbacks: the opening ad
        // reports failure and the interstitial reports "Ad Not Enabled" without ever starting or
        // loading.
        AdManager.getInstance().loadMainAd(null, new SimpleAdListener() {
            @Override public void onAdLoadFailed() { heard.add("opening ad failed"); }
        });
        AdController.getInstance().getLoadAdmobInterstitialAd(context, unit, false, new AdController.AdLoadCallBack() {
            @Override public void AdStart() { heard.add("interstitial started"); }
            @Override public void AdLoaded(Object ad) { heard.add("interstitial loaded"); }
            @Override public void AdFailed(String error) { heard.add("interstitial " + error); }
            @Override public void AdClosed() { }
        });
        EmojiSendingActivity emoji = Robolectric.buildActivity(EmojiSendingActivity.class).setup().get();
        idle();
        assertNull(shadowOf(emoji).getNextStartedActivity());
        // The exact list fixes the order: the listener hears the switch first, then the opening ad
        // failure, then the interstitial error.
        assertEquals("[switched false, opening ad failed, interstitial Ad Not Enabled]", heard.toString());
        assertFalse(AdManager.getInstance().isOpeningAdLoading());
    }

    @Test
    public void remoteMainSwitchOffTurnsAdsOffAtStart() {
        // Keeps the manager's default map so the finally can restore it once the off value has
        // been read.
        Map<String, Object> defaults = ReflectionHelpers.getField(FirebaseRemoteConfigManager.getInstance(), "mDefaultMap");
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap("main_ad_enable", "off"));
        try {
            AdManager.getInstance().init();
        } finally {
            FirebaseRemoteConfig.getInstance().setDefaults(defaults);
        }
        // Init switched ads off and started no opening ad load, and after idling no opening ad is
        // ready.
        assertFalse(ads.isAdsSwitchOn());
        assertFalse(AdManager.getInstance().isOpeningAdLoading());
        idle();
        assertFalse(AdManager.getInstance().isOpeningAdReady());
    }
}
