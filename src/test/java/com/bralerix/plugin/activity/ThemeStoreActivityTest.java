/*
 * Robolectric tests of the theme store as its pinned shortcut starts it. Online with an opening ad
 * ready, it starts the interstitial and, once that is skipped, shows the list fetched from the
 * ThemeServer along with an install dialog leading to Google Play. Online with ads off, it shows
 * its fragment container, then starts itself again on its list. Offline, it shows the list at
 * once. Each test clears the singleton ad state first, and ads are turned back on afterwards, so a
 * test that disables them does not affect the next.
 */
package com.bralerix.plugin.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.plugin.R;
import com.bralerix.plugin.ad.activity.SplashInterstitialActivity;
import com.bralerix.plugin.manager.AdManager;
import com.obtetix.lib.ad.MADConfig;
import com.obtetix.lib.ad.controllers.MADAdController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import themeserver.ThemeServer;

import static android.os.Looper.getMainLooper;
import static com.obtetix.lib.ui.fragment.LauncherListFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void noOpeningAdYet() {
        MADAdController.getInstance().releaseAll();
        ReflectionHelpers.setField(AdManager.getInstance(), "mLoading", false);
    }

    @After
    public void adsBackOn() {
        MADConfig.setAdEnabled(true);
    }

    /**
     * As the pinned theme-store shortcut starts it.
     */
    private ThemeStoreActivity open(Intent intent) {
        // setup drives the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(ThemeStoreActivity.class, intent).setup().get();
    }

    private Intent shortcut() {
        // An explicit ACTION_VIEW intent naming the store class.
        return new Intent(Intent.ACTION_VIEW).setClassName(context, ThemeStoreActivity.class.getName());
    }

    private void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void assertListShown(ThemeStoreActivity store) {
        // The list container is visible and the fragment container, which shows while the store
        // waits, is gone.
        assertEquals(View.VISIBLE, store.findViewById(R.id.theme_list_container).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.fragment_container).getVisibility());
    }

    @Test
    public void openingAdThenTheListAndTheInstallDialogOpensGooglePlay() throws Exception {
        ThemeServer.start(context.getString(R.string.server_base_url));
        // The ad is loaded and the looper idled before the store opens, so the store finds it
        // ready and starts the interstitial for result.
        AdManager.getInstance().loadMainAd(null, null);
        idle(100);
        ThemeStoreActivity store = open(shortcut());
        Intent ad = shadowOf(store).getNextStartedActivityForResult().intent;
        assertEquals(SplashInterstitialActivity.class.getName(), ad.getComponent().getClassName());
        Robolectric.buildActivity(SplashInterstitialActivity.class, ad).setup().get()
                .findViewById(com.obtetix.lib.ad.R.id.nativeAdSkip).performClick();
        assertListShown(store);
        final ViewGroup list = (ViewGroup) store.findViewById(R.id.fl_content);
        // waitFor is borrowed from LauncherListFragmentTest. The RecyclerView is the first child
        // of fl_content's first child, and the test waits until it holds the five items the server
        // returns.
        waitFor(() -> ((RecyclerView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getAdapter().getItemCount() == 5);

        // The install dialog shows on this first visit.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_ok).performClick();
        String play = shadowOf(store).getNextStartedActivity().getDataString();
        // The launcher LauncherToInstallLoader picks for this install's channel.
        assertTrue(play, play.matches("https://play.google.com/store/apps/details\\?id=[\\w.]+&referrer=utm_source%3Dlauncher_shortcut_popup"));
        ThemeServer.stop();
    }

    @Test
    public void onlineWithoutAnAdTheSplashReopensTheStoreOnItsList() {
        MADConfig.setAdEnabled(false);
        ThemeStoreActivity store = open(shortcut());
        assertEquals(View.VISIBLE, store.findViewById(R.id.fragment_container).getVisibility());
        // Seven seconds pass the store's wait, after which it starts itself again and finishes.
        idle(7000);
        Intent again = shadowOf(store).getNextStartedActivity();
        assertEquals(ThemeStoreActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(store.isFinishing());

        ThemeStoreActivity reopened = open(again);
        assertListShown(reopened);
        // Eight more seconds start nothing, so the reopened store stays on its list.
        idle(8000);
        assertNull(shadowOf(reopened).getNextStartedActivity());
    }

    @Test
    public void offlineTheListAtOnceAndTheDialogOnlyOnTheFirstVisit() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertListShown(open(shortcut()));
        // The shown-dialog count stays at one after the second open, so the dialog appears only on
        // the first visit.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertListShown(open(shortcut()));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
