/*
 * Checks that LauncherDetailActivity and AdmobNativeBannerView each end up with a live native ad
 * of their own. That ad is either the one AdsManager saved ahead of time or one they request
 * themselves. Setup clears the controller cache, cancels AdsManager's pending native-ad runnables
 * and calls getSaveDetailAd, which leaves nothing saved. liveAd reads the screen's mAd field by
 * reflection and requires it to be set and not destroyed. It also requires it to be shown with the
 * detail-view unit's title once the loading view is gone.
 */
package com.obtetix.lib.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.obtetix.lib.Config;
import com.obtetix.lib.R;
import com.obtetix.lib.ad.controllers.MADAdController;
import com.obtetix.lib.kika.model.Launcher;
import com.obtetix.lib.ui.LauncherDetailActivity;
import com.obtetix.lib.ui.fragment.LauncherListFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// Native graphics, so the ad icon is really decoded.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailAdTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A shared instance, so whatever one test saves stays for the next unless setup clears it.
     */
    private final AdsManager manager = AdsManager.getInstance(context);

    @Before
    public void noSavedAd() {
        MADAdController.getInstance().releaseAll();
        manager.removeAdmobNativeAdRunnableCallbacks();
        // The returned ad is discarded; the call is made only so no saved ad is left over.
        manager.getSaveDetailAd();
    }

    private static void idle() {
        // Advancing one second runs tasks posted with delays up to that long, not only those
        // already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The launcher gets a key and package so the builder can make a valid detail intent; the
     * activity is driven through create, start, postCreate and resume.
     */
    private ActivityController<LauncherDetailActivity> open() {
        Launcher launcher = new Launcher();
        launcher.key = "lt_ocean";
        launcher.pkgName = "com.launcher.theme.ocean";
        Intent intent = new LauncherDetailActivity.LauncherDetailIntentBuilder().setLauncher(launcher).build(context);
        return Robolectric.buildActivity(LauncherDetailActivity.class, intent).create().start().postCreate(null).resume();
    }

    /** The ad the screen shows, checked live: on screen, spinner gone, not destroyed. */
    private static NativeAd liveAd(Activity screen) {
        NativeAd ad = ReflectionHelpers.getField(screen, "mAd");
        assertNotNull(ad);
        // The destroyed flag shows whether the ad was torn down, which a closed screen must not do
        // to an ad another screen shows.
        assertFalse(ReflectionHelpers.<Boolean>getField(ad, "destroyed"));
        assertEquals(View.GONE, screen.findViewById(R.id.loading).getVisibility());
        assertEquals("Ad " + Config.getAdmobNativeIdDetailedView(), title(screen.findViewById(R.id.ad_container)));
        return ad;
    }

    private static String title(View root) {
        return ((TextView) root.findViewById(R.id.ad_title)).getText().toString();
    }

    @Test
    public void eachDetailScreenShowsALiveAdOfItsOwn() {
        // Opened one after the other: the first takes the saved ad, the second loads its own.
        manager.lazyLoadAdmobNativeAdmob();
        // Idling lets the lazy load finish, so a saved ad is waiting before the first screen
        // opens.
        idle();
        ActivityController<LauncherDetailActivity> first = open();
        // The second screen opens while the first still holds the saved ad, so it has to request
        // its own.
        LauncherDetailActivity second = open().get();
        NativeAd saved = liveAd(first.get());
        // Destroying the first screen and idling must leave the second screen's ad live and
        // distinct.
        first.pause().stop().destroy();
        idle();
        assertNotSame(saved, liveAd(second));

        // With nothing saved both request the unit at once: the second waits for the first's request.
        manager.getSaveDetailAd();
        LauncherDetailActivity a = open().get();
        LauncherDetailActivity b = open().get();
        idle();
        // Different objects show the waiting screen got an ad of its own instead of sharing the
        // first one's.
        assertNotSame(liveAd(a), liveAd(b));
    }

    @Test
    public void bannerViewShowsTheSavedAdElseLoadsOne() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        manager.lazyLoadAdmobNativeAdmob();
        idle();
        // A view built while an ad is saved shows it at once, with the loading view already hidden
        // before any idle.
        AdmobNativeBannerView saved = new AdmobNativeBannerView(host);
        assertEquals(View.GONE, saved.findViewById(R.id.loading).getVisibility());
        assertEquals("Ad " + Config.getAdmobNativeIdDetailedView(), title(saved));

        // The first view took the saved ad, so this one starts with the loading view showing and
        // fills in after the looper runs.
        AdmobNativeBannerView lazy = new AdmobNativeBannerView(host);
        host.setContentView(lazy);
        assertEquals(View.VISIBLE, lazy.findViewById(R.id.loading).getVisibility());
        idle();
        assertEquals(View.GONE, lazy.findViewById(R.id.loading).getVisibility());
        assertEquals("Ad " + Config.getAdmobNativeIdDetailedView(), title(lazy));
        // The white call to action stands on a coloured button, and the ad icon loads.
        Drawable button = lazy.findViewById(R.id.ad_button).getBackground();
        assertEquals(host.getResources().getColor(R.color.primary_color), ((ColorDrawable) button).getColor());
        ImageView icon = lazy.findViewById(R.id.ad_icon);
        // Polled with waitFor, because the icon arrives after the texts are already set.
        LauncherListFragmentTest.waitFor(() -> icon.getDrawable() != null);
    }
}
