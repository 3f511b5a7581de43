/*
 * Tests AdController, a singleton ad front like MADAdController, covering native ads handed to a
 * callback and interstitial shows that pick a brand screen or a default interstitial. Setup
 * releases both this controller and MADAdController, so each test starts with nothing loaded. A
 * native ad the callback receives is bound into a view by wrapAdView, and the title helper reads
 * its title text. The second test checks a failed load is reported through the callback.
 */
package com.obtetix.lib.ads;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obtetix.lib.Config;
import com.obtetix.lib.R;
import com.obtetix.lib.activities.AdmobBrandInterstitialAcitivity;
import com.obtetix.lib.ad.MADConfig;
import com.obtetix.lib.ad.controllers.MADAdController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
    private static final String UNIT = "ca-app-pub-0000000000000000/8888888888";
    private final Context context = RuntimeEnvironment.getApplication();
    private final AdController controller = AdController.getInstance();
    private final List<Object> heard = new ArrayList<>();
    private final AdController.AdLoadCallBack callBack = new AdController.AdLoadCallBack() {
        @Override public void AdStart() { heard.add("start"); }
        @Override public void AdLoaded(Object ad) { heard.add(ad); }
        @Override public void AdFailed(String error) { heard.add("failed " + error); }
        @Override public void AdClosed() { heard.add("closed"); }
    };

    @Before
    public void freshAds() {
        MADAdController.getInstance().releaseAll();
        controller.releaseAll();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static String title(View view) {
        return ((TextView) view.findViewById(R.id.nativeAdTitle)).getText().toString();
    }

    @Test
    public void nativeAdHandedOverAndInterstitialShownAsBrandScreenOrDefault() {
        // When a callback is given, the loaded native ad is passed to it and not kept in the
        // cache, as the next assertion shows.
        controller.loadAdmobNativeAd(context, UNIT, callBack, false);
        idle();
        assertFalse(controller.isAdmobNativeAdLoaded(UNIT));
        // remove(0) takes the ad object the callback received, so heard holds only later events
        // afterwards.
        assertEquals("Ad " + UNIT, title(controller.wrapAdView(context, heard.remove(0))));
        // No native ad cached and no default interstitial: the show returns false.
        assertFalse(controller.showInterstitialAd(context, UNIT));

        controller.getLoadAdmobInterstitialAd(context, Config.getAdmobInsDefault(), false, callBack);
        idle();
        // Once the default interstitial has loaded, the show succeeds; heard then holds start, the
        // loaded ad, then closed at index 2.
        assertTrue(controller.showInterstitialAd(context, UNIT));
        idle();
        assertEquals("start", heard.get(0));
        assertEquals("closed", heard.get(2));

        // Preloading caches the native ad for the unit without a callback, which sends the next
        // show to the brand activity.
        controller.preLoadAdmobNativeAd(context, UNIT);
        idle();
        assertTrue(controller.showInterstitialAd(context, UNIT));
        // The application records the start because the show was made from the application
        // context.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdmobBrandInterstitialAcitivity.class.getName(), started.getComponent().getClassName());
        assertEquals(UNIT, started.getStringExtra("extra_show_id"));
        // Building the activity from the captured intent checks that the screen shows the brand
        // block, the product name and the ad titled for the unit.
        AdmobBrandInterstitialAcitivity screen = Robolectric.buildActivity(AdmobBrandInterstitialAcitivity.class, started).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.brand).getVisibility());
        assertEquals(Config.getProductName(), ((TextView) screen.findViewById(R.id.brand_name)).getText().toString());
        assertEquals("Ad " + UNIT, title(screen.findViewById(R.id.ad_container)));
    }

    @Test
    public void aFailedLoadAtAPlacementPositionReachesTheCaller() {
        // The ad switch is global, so finally turns it back on even if the load throws, and later
        // tests keep ads enabled.
        MADConfig.setAdEnabled(false);
        try {
            controller.loadAdmobNativeAdWithPlacementPos(context, UNIT, callBack, false, 1);
        } finally {
            MADConfig.setAdEnabled(true);
        }
        // The failure is recorded before any looper idle, so it is delivered during the load call;
        // the text is a fixed prefix plus Ad Not Enabled.
        assertEquals("[failed admob has Failed, errorCode: Ad Not Enabled]", heard.toString());
    }
}
