/*
 * Robolectric tests drive the lucky box wheel through its spin, its prize screens and its replays,
 * against a local theme server. The @Before pauses animation frames, so the wheel only turns while
 * a test moves the main looper's clock. The @After stops the server, switches ads back on and
 * unpauses frames, because all three are process-wide state that outlives a test. open() builds
 * the screen and keeps its go button, whose enabled state the tests read as "no spin running".
 * spin() and idleUntil() move the clock until a condition holds, and then the tests check which
 * screen was started and with what.
 */
package com.bralerix.plugin.luckybox;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.utils.ad.AdsSwitchController;
import com.bralerix.plugin.utils.ad.LuckyBoxAdLoader;
import com.obtetix.lib.kika.model.Launcher;
import com.obtetix.lib.kika.request.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import themeserver.ThemeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LuckyBoxActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open(). The go button is disabled while the wheel turns and enabled again once it
     * stops.
     */
    private ActivityController<LuckyBoxActivity> controller;
    private LuckyBoxActivity activity;
    private View go;

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true); // animation frames only come as the tests move the clock
    }

    @After
    public void stopServer() {
        // Resets the shared singletons so that the next test starts with no server, ads on and
        // frames flowing, whatever this test left behind.
        ThemeServer.stop();
        AdsSwitchController.getInstance().switchOnAds();
        ShadowChoreographer.setPaused(false);
    }

    private void open() {
        // setup() runs create, start and resume. That first resume starts a spin, which is why the
        // first test finds go disabled straight after opening.
        controller = Robolectric.buildActivity(LuckyBoxActivity.class, new Intent(app, LuckyBoxActivity.class)).setup();
        activity = controller.get();
        go = activity.findViewById(R.id.iv_btn_go);
    }

    /** Moves the main looper's clock on until the spin (6 s from its first frame) is over. */
    private void spin() {
        // There are at most 100 steps of 100 ms, so 10 s of looper time, which outlasts the 6 s
        // spin. The loop stops as soon as go is enabled; if the spin never ends, go stays disabled
        // and the caller's assertion fails.
        for (int i = 0; i < 100 && !go.isEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Waits for the server's answers, which come back through the main looper; the clock moves on
     * a frame each time, so a pending layout pass does not hold them back.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        // Each round sleeps 5 ms of real time so the server thread can answer, then moves the
        // looper 20 ms. After 1000 rounds (5 s of sleep and 20 s of looper time) the final
        // assertTrue fails the test instead of hanging.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.call());
    }

    @Test
    public void themePrizeShowsTheServersThemeOpensPlayAndPlayAgainSpinsAgain() throws Exception {
        // The server listens at the app's own base URL, so the helper's theme requests reach it.
        ThemeServer.start(app.getString(R.string.server_base_url));
        AdsSwitchController.getInstance().switchOffAds(); // with ads off every spin wins a theme
        open();
        assertFalse(go.isEnabled()); // the first resume spins
        spin();
        assertTrue(go.isEnabled());
        // The angle the wheel stopped at must fall in a theme sector, which is what started the
        // theme screen.
        assertTrue(LuckyBoxHelper.INSTANCE.ifGetSpecialGift(activity.mLuckyBoxPanelLayout.mIvLuckyBoxPanel.getRotation()));
        // The theme screen is started for a result, so its Play Again answer comes back through
        // the wheel's result handling.
        ShadowActivity.IntentForResult prize = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LuckyBoxRecommendThemeActivity.class.getName(), prize.intent.getComponent().getClassName());
        assertEquals(LuckyBoxActivity.REQUEST_LUCKY_THEME, prize.requestCode);

        final LuckyBoxRecommendThemeActivity themeScreen = Robolectric.buildActivity(LuckyBoxRecommendThemeActivity.class, prize.intent).setup().get();
        // pkgName is null until the server's answer reaches the screen through the main looper.
        idleUntil(() -> themeScreen.getMLauncherTheme().pkgName != null);
        Launcher theme = themeScreen.getMLauncherTheme();
        // Fetches the same key straight from the server, synchronously on the test thread, to
        // compare against what the screen shows.
        Launcher served = RequestManager.getInstance().kikaApi().fetchLauncherByKey(theme.key).execute().body().data;
        assertEquals(served.pkgName, theme.pkgName);
        assertEquals(served.preview, theme.preview);
        // the ad mark shows once the preview has loaded
        idleUntil(() -> themeScreen.findViewById(R.id.tv_ad_mark).getVisibility() == View.VISIBLE);

        // Install opens the Play listing for the served package. Its referrer ends with the
        // LuckyBox medium so the install can be traced to this screen.
        themeScreen.findViewById(R.id.tv_btn_install).performClick();
        Uri play = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("play.google.com", play.getHost());
        assertEquals(theme.pkgName, play.getQueryParameter("id"));
        assertTrue(play.getQueryParameter("referrer").endsWith("&utm_medium=LuckyBox"));

        // Coming back without a result does not spin.
        controller.pause().resume();
        assertTrue(go.isEnabled());

        // Play Again finishes the theme screen with RESULT_OK, and the result is then handed to
        // the wheel by hand.
        themeScreen.findViewById(R.id.tv_btn_play_again).performClick();
        assertTrue(themeScreen.isFinishing());
        ShadowActivity result = shadowOf(themeScreen);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // The order pause, then deliver the result, then resume follows the real lifecycle. Only a
        // resume that follows a result starts a new spin, which is why go is disabled again.
        controller.pause();
        shadowOf(activity).receiveResult(prize.intent, result.getResultCode(), result.getResultIntent());
        controller.resume();
        assertFalse(go.isEnabled());
        spin();
        // Ads are still off, so the second spin also lands on a theme.
        assertEquals(LuckyBoxRecommendThemeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aClosedThemeScreenIsNotUpdatedAndAnAnswerWithoutDataIsSkipped() throws Exception {
        LuckyBoxHelper helper = LuckyBoxHelper.INSTANCE;
        // Clears the ready flag so the later check shows that a data-less answer does not set it.
        helper.setMRecommendThemeReady(false);
        // The screen is built without an intent and destroyed, so the update below reaches a
        // screen that is gone. assertNotSame shows the screen did not take the new theme.
        ActivityController<LuckyBoxRecommendThemeActivity> screen = Robolectric.buildActivity(LuckyBoxRecommendThemeActivity.class).setup();
        screen.pause().stop().destroy();
        Launcher theme = new Launcher();
        helper.notifyRecommendThemeUpdate(theme);
        assertNotSame(theme, screen.get().getMLauncherTheme());

        // A server that answers the theme with {"data": null}.
        ThemeServer.stop();
        URI base = URI.create(app.getString(R.string.server_base_url));
        // Binds the same host and port as the base URL, which is free only because ThemeServer was
        // stopped just before. A backlog of 0 lets the system pick its default.
        HttpServer server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        AtomicBoolean asked = new AtomicBoolean();
        // Every path gets the same answer. asked is set only after the exchange is closed, so
        // waiting on it means the response has been sent.
        server.createContext("/", exchange -> {
            byte[] body = "{\"data\": null}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            asked.set(true);
        });
        server.start();
        try {
            helper.fetchRecommendThemeDetail("any");
            idleUntil(asked::get);
            // Gives the client time to parse the answer and post it to the main looper, then runs
            // it, so the ready check sees its effect.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertFalse(helper.getMRecommendThemeReady());
        } finally {
            // stop(0) frees the port at once, even when an assertion above failed.
            server.stop(0);
        }
    }

    @Test
    public void adPrizeShowsTheLoadedAdUntilSkipped() {
        open();
        // The stop angle is random with ads on; three sectors in four give an ad.
        Intent adScreen = null;
        // If three spins in four give an ad, all 20 missing has a chance of 0.25^20, below one in
        // a trillion.
        for (int i = 0; i < 20 && adScreen == null; i++) {
            // The first spin was started by the resume in open(); each later one is started by
            // clicking go.
            if (i > 0) {
                go.performClick();
            }
            spin();
            // getNextStartedActivity removes the intent it returns, so each spin's started screen
            // is seen only once.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent().getClassName().equals(LuckyBoxAdActivity.class.getName())) {
                adScreen = started;
            }
        }
        assertNotNull(adScreen);

        LuckyBoxAdActivity adActivity = Robolectric.buildActivity(LuckyBoxAdActivity.class, adScreen).setup().get();
        assertFalse(LuckyBoxAdLoader.INSTANCE.isLoaded()); // the ad was handed out; the next spin loads a new one
        ViewGroup container = adActivity.findViewById(R.id.ad_container);
        // The native ad view is inflated into the container as its only child.
        assertEquals(1, container.getChildCount());
        assertEquals("Ad ca-app-pub-0000000000000000/0000000000", ((TextView) container.findViewById(R.id.nativeAdTitle)).getText().toString());
        // The cancel icon stays gone; it is the ad's own skip control that closes the screen.
        assertEquals(View.GONE, adActivity.findViewById(R.id.iv_cancel).getVisibility());
        container.findViewById(R.id.nativeAdSkip).performClick();
        assertTrue(adActivity.isFinishing());
    }

    @Test
    public void offlineTheWheelStaysAndTheToastSaysWhy() {
        // With no active network the app sees itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open();
        // Opening offline shows the toast and starts no spin, so go stays enabled.
        assertEquals(app.getString(R.string.internet_not_connected), ShadowToast.getTextOfLatestToast());
        assertTrue(go.isEnabled());
        // Resetting the toasts means the next check sees a toast raised by the click, not the one
        // from opening.
        ShadowToast.reset();
        go.performClick();
        // 7 s is longer than the 6 s spin, yet the rotation is still 0 and no prize screen was
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(app.getString(R.string.internet_not_connected), ShadowToast.getTextOfLatestToast());
        assertEquals(0f, activity.mLuckyBoxPanelLayout.mIvLuckyBoxPanel.getRotation(), 0f);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theSectorDecidesThePrize() {
        LuckyBoxHelper helper = LuckyBoxHelper.INSTANCE;
        // 8 sectors of 45 degrees; sectors 2 and 5 win a theme, sector p covering (p*45-22.5, p*45+22.5].
        assertFalse(helper.ifGetSpecialGift(67.5f));
        assertTrue(helper.ifGetSpecialGift(67.6f));
        assertTrue(helper.ifGetSpecialGift(112.5f + 3600));
        assertFalse(helper.ifGetSpecialGift(112.6f));
        assertTrue(helper.ifGetSpecialGift(225f));
        assertFalse(helper.ifGetSpecialGift(0f));
        // 180 lies in sector 4, which gives an ad.
        assertEquals(LuckyBoxHelper.LuckyBoxResult.AD, helper.getLuckyBoxResult(180f));
        // With ads off the stop is always inside a theme sector, about ten turns on.
        for (float start = 0; start < 360; start += 22.5f) {
            // The sixteen starts, one every 22.5 degrees, all have to end in a theme sector within
            // the eleventh turn, between 3600 and 3960.
            float stop = helper.getRandomSpecialGiftDegree(start, LuckyBoxActivity.GIFT_PANEL_ROTATE_DEGREE_BASE);
            assertTrue(helper.ifGetSpecialGift(stop));
            assertTrue(stop > 3600 && stop < 3600 + 360);
        }
    }
}
