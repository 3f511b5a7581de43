/*
 * Robolectric tests of the native-ad interstitial screens. The opening ad over the main screen
 * shows the app's brand, while the emoji and lucky-box interstitials show their ad without it.
 * Each title reads "Ad " plus the ad id, and each screen closes by finishing with RESULT_OK,
 * whether through back, skip or leaving. The ad controller, AdManager's loading flag and the
 * lucky-box loader are reset before each test, since all three are single shared objects.
 */
package com.bralerix.plugin.ad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.emoji.EmojiSendingActivity;
import com.bralerix.plugin.luckybox.LuckyBoxAdmobAdActivity;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.utils.ad.LuckyBoxAdLoader;
import com.obtetix.lib.ad.R;
import com.obtetix.lib.ad.controllers.MADAdController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrandInterstitialTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshAds() {
        MADAdController.getInstance().releaseAll();
        ReflectionHelpers.setField(AdManager.getInstance(), "mLoading", false);
        LuckyBoxAdLoader.INSTANCE.release();
    }

    private static void idle() {
        // idle runs only the main-looper tasks already due, without moving the clock forward.
        shadowOf(getMainLooper()).idle();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.nativeAdTitle)).getText().toString();
    }

    private static void assertClosedWithOk(Activity screen) {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void openingAdShownOverMainWithItsBrandThenClosedByBackOrByLeaving() {
        AdManager.getInstance().loadMainAd(null, null);
        idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Main finds the opening ad loaded and starts the interstitial for result.
        Intent ad = shadowOf(main).getNextStartedActivityForResult().intent;
        SplashInterstitialActivity shown = Robolectric.buildActivity(SplashInterstitialActivity.class, ad).setup().get();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.brand).getVisibility());
        assertEquals(context.getString(com.bralerix.plugin.R.string.app_name),
                ((TextView) shown.findViewById(R.id.brand_name)).getText().toString());
        assertEquals("Ad " + AdManager.getMainAdId(context), title(shown));
        assertFalse(shown.isFinishing());
        // onKeyDown returning true means the screen consumed the back key; it then finishes.
        assertTrue(shown.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertClosedWithOk(shown);

        // Leaving the screen (home) closes it too; with no ad cached it closes at once.
        AdManager.getInstance().loadMainAd(null, null);
        idle();
        // The ad is loaded again, so this screen has one to show and stays open until pause and
        // stop finish it.
        ActivityController<SplashInterstitialActivity> left = Robolectric.buildActivity(SplashInterstitialActivity.class, ad).setup();
        assertFalse(left.get().isFinishing());
        left.pause().stop();
        assertClosedWithOk(left.get());
        assertClosedWithOk(Robolectric.buildActivity(SplashInterstitialActivity.class, ad).setup().get());
    }

    @Test
    public void emojiAndLuckyBoxInterstitialsShowTheirAdWithoutBrand() {
        EmojiSendingActivity emoji = Robolectric.buildActivity(EmojiSendingActivity.class).setup().get();
        idle();
        // The emoji screen starts its interstitial by itself once the looper has run.
        Intent started = shadowOf(emoji).getNextStartedActivity();
        assertEquals(EmojiInterstitialActivity.class.getName(), started.getComponent().getClassName());
        EmojiInterstitialActivity emojiAd = Robolectric.buildActivity(EmojiInterstitialActivity.class, started).setup().get();
        assertEquals(View.GONE, emojiAd.findViewById(R.id.brand).getVisibility());
        // The emoji interstitial's title carries a fixed ad id rather than the main ad id.
        assertEquals("Ad ca-app-pub-0000000000000000/0000000000", title(emojiAd));
        emojiAd.findViewById(R.id.nativeAdSkip).performClick();
        assertClosedWithOk(emojiAd);

        LuckyBoxAdLoader.INSTANCE.loadAd();
        idle();
        // The load completes during idle, and the loaded ad id is what the lucky-box screen
        // receives through its intent.
        assertTrue(LuckyBoxAdLoader.INSTANCE.isLoaded());
        Intent lucky = LuckyBoxAdmobAdActivity.Companion.getNewIntent(context, LuckyBoxAdLoader.INSTANCE.getLoadedAdId());
        LuckyBoxAdmobAdActivity luckyAd = Robolectric.buildActivity(LuckyBoxAdmobAdActivity.class, lucky).setup().get();
        assertEquals(View.GONE, luckyAd.findViewById(R.id.brand).getVisibility());
        assertEquals("Ad " + LuckyBoxAdLoader.INSTANCE.getLoadedAdId(), title(luckyAd));
        luckyAd.findViewById(R.id.nativeAdSkip).performClick();
        assertClosedWithOk(luckyAd);
    }
}
