/*
 * Robolectric tests of the splash screen. They cover four cases: waiting for an opening-ad load
 * that is already running, then handing the launch extras to the main screen, which shows the ad
 * with its brand; moving on offline after three seconds with a toast; closing on the home key; and
 * the listener calls of showMainAd. Ad state lives in singletons, so each test first releases the
 * controller's ads and clears AdManager's loading flag. Time moves through the main looper's
 * idleFor, so delayed posts run without real waiting.
 */
package com.bralerix.plugin.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.ad.activity.SplashInterstitialActivity;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.utils.SharedPreferencesUtils;
import com.common.track.Tracker;
import com.obtetix.lib.ad.controllers.MADAdController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshOpeningAd() {
        // Ad state is static and outlives a test whose looper never ran the load App.onCreate started.
        MADAdController.getInstance().releaseAll();
        // mLoading is private, so it is cleared by reflection, and every test starts with no
        // opening-ad load marked as running.
        ReflectionHelpers.setField(AdManager.getInstance(), "mLoading", false);
    }

    private Intent launcher() {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    private void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void launcherWaitsForTheRunningAdLoadThenMainShowsTheAd() {
        // App.onCreate has run before the test and recorded the first launch time plus a MAIN_PAGE
        // create event whose launcher_install extra is false.
        assertTrue(SharedPreferencesUtils.contains(context, "pref_key_first_launch_time"));
        boolean created = false;
        for (Tracker.Event e : Tracker.getPendingEvents()) {
            created |= "MAIN_PAGE/create".equals(e.category + "/" + e.action) && "false".equals(e.extra.get("launcher_install"));
        }
        assertTrue(created);

        Intent launch = launcher().putExtra("data", "news").putExtra("openType", "push").putExtra("showAlert", false);
        // The splash is only created here, so its start and resume come after the load below is
        // already running.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).create();
        MADAdController.getInstance().getAdmobNativeAd(AdManager.getMainAdId(context));
        AdManager.getInstance().loadMainAd(null, null);
        assertTrue(AdManager.getInstance().isOpeningAdLoading());
        // The splash finds the load running: it hears the result as a broadcast, well before 4 s.
        splash.start().postCreate(null).resume().visible();
        idle(500);
        // The splash passes data and showAlert on, replaces openType with SmartCross, and adds no
        // skip_splash, unlike the offline path below.
        Intent main = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("news", main.getStringExtra("data"));
        assertEquals("SmartCross", main.getStringExtra("openType"));
        assertFalse(main.getBooleanExtra("showAlert", true));
        assertFalse(main.hasExtra("skip_splash"));
        assertTrue(splash.get().isFinishing());

        // Main, started with that intent, starts the branded interstitial. The title ends with the
        // main ad id, and once shown the opening ad is no longer ready.
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent ad = shadowOf(mainActivity).getNextStartedActivity();
        assertEquals(SplashInterstitialActivity.class.getName(), ad.getComponent().getClassName());
        assertTrue(ad.getBooleanExtra("extra_show_brand", false));
        SplashInterstitialActivity adScreen = Robolectric.buildActivity(SplashInterstitialActivity.class, ad).setup().get();
        assertEquals(View.VISIBLE, adScreen.findViewById(com.obtetix.lib.ad.R.id.brand).getVisibility());
        TextView title = adScreen.findViewById(com.obtetix.lib.ad.R.id.nativeAdTitle);
        assertTrue(title.getText().toString().endsWith(AdManager.getMainAdId(context)));
        assertFalse(AdManager.getInstance().isOpeningAdReady());
    }

    private void offline() {
        // A null active network makes the app behave as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void offlineToastsAndMovesOnAfterThreeSeconds() {
        offline();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        // The toast shows at once, but main waits for the three seconds advanced below.
        assertEquals(context.getString(R.string.out_of_network), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(3000);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // skip_splash is set only on this delayed path.
        assertTrue(main.getBooleanExtra("skip_splash", false));
    }

    @Test
    public void homeKeyClosesTheSplashWithoutOpeningMain() {
        offline();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        // ACTION_CLOSE_SYSTEM_DIALOGS is the broadcast Android sends for the home key. Eight
        // seconds is well past the three-second offline delay, yet no main screen starts.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idle(8000);
        assertTrue(splash.get().isFinishing());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void showMainAdReportsFailureOpenedAndClosed() {
        final List<String> heard = new ArrayList<>();
        SimpleAdListener listener = new SimpleAdListener() {
            @Override public void onAdLoaded() { heard.add("loaded"); }
            @Override public void onAdLoadFailed() { heard.add("failed"); }
            @Override public void onAdOpened() { heard.add("opened"); }
            @Override public void onAdClosed() { heard.add("closed"); }
        };
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MADAdController.getInstance().getAdmobNativeAd(AdManager.getMainAdId(context));
        // The order below fixes the expected list. Showing before any load reports failed; the
        // load reports loaded within 100 ms; the second show starts the interstitial for result
        // and reports opened; skipping it reports closed.
        AdManager.getInstance().showMainAd(main, listener, false, 7);
        AdManager.getInstance().loadMainAd(main, listener);
        idle(100);
        AdManager.getInstance().showMainAd(main, listener, false, 7);
        Intent ad = shadowOf(main).getNextStartedActivityForResult().intent;
        SplashInterstitialActivity adScreen = Robolectric.buildActivity(SplashInterstitialActivity.class, ad).setup().get();
        // Shown through showMainAd from main with false, the interstitial hides the brand.
        assertEquals(View.GONE, adScreen.findViewById(com.obtetix.lib.ad.R.id.brand).getVisibility());
        adScreen.findViewById(com.obtetix.lib.ad.R.id.nativeAdSkip).performClick();
        assertEquals("[failed, loaded, opened, closed]", heard.toString());
    }
}
