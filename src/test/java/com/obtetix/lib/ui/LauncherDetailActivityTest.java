/*
 * Drives the launcher theme detail screen under Robolectric through its download, store, apply and
 * swipe-to-close paths. The open helper builds the detail intent for one fixed launcher and brings
 * the activity up to visible. The install helper registers a package with the shadow package
 * manager, and that is how each test changes what the download button does. The first test needs
 * the local ThemeServer to fill in the launcher; the second needs no server.
 */
package com.obtetix.lib.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.obtetix.lib.App;
import com.obtetix.lib.Config;
import com.obtetix.lib.R;
import com.obtetix.lib.kika.model.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import themeserver.ThemeServer;

import static com.obtetix.lib.ui.fragment.LauncherListFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherDetailActivityTest {

    /**
     * Only key, package name and store URL are set, and name and preview stay empty, so the screen
     * has to fill them in by key from the server before the first test's name check can pass.
     */
    private static LauncherDetailActivity open() {
        Launcher launcher = new Launcher();
        launcher.key = "lt_ocean";
        launcher.pkgName = "com.launcher.theme.ocean";
        launcher.url = "https://play.google.com/store/apps/details?id=com.launcher.theme.ocean";
        // The referrer the first test expects carries ThemeCenter as utm_medium, while its
        // utm_source comes from the product name in Config rather than from "launcher_shortcut".
        Intent intent = new LauncherDetailActivity.LauncherDetailIntentBuilder().setLauncher(launcher)
                .setSource("launcher_shortcut").setMedium("ThemeCenter").build(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(LauncherDetailActivity.class, intent).setup().visible().get();
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void refreshedByKeyAndDownloadOpensGooglePlayWithTheReferrer() throws Exception {
        App.init(RuntimeEnvironment.getApplication());
        // This must run before the click: "Rose Theme" becomes the referrer's utm_source,
        // percent-encoded as Rose%20Theme.
        Config.setProductName("Rose Theme");
        ThemeServer.start(RuntimeEnvironment.getApplication().getString(R.string.server_base_url));
        final LauncherDetailActivity browser = open();
        // Polls until the server reply has set the preview; the name assertion below only holds
        // once that reply is applied.
        waitFor(() -> browser.mLauncher.preview != null);
        assertEquals("Ocean Launcher Theme", browser.mLauncher.name);
        Button download = browser.findViewById(R.id.button_download);
        assertEquals(browser.getString(R.string.download), download.getText().toString());
        download.performClick();
        // The referrer is itself a query string, so its = and & are encoded as %3D and %26 inside
        // the outer parameter.
        String query = "?id=com.launcher.theme.ocean&referrer=utm_source%3DRose%20Theme%26utm_medium%3DThemeCenter";
        assertEquals("https://play.google.com/store/apps/details" + query,
                shadowOf(browser).getNextStartedActivity().getDataString());
        assertTrue(browser.isFinishing());

        install("com.android.vending");
        LauncherDetailActivity play = open();
        play.findViewById(R.id.button_download).performClick();
        Intent market = shadowOf(play).getNextStartedActivity();
        assertEquals("market://details" + query, market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        ThemeServer.stop();
    }

    @Test
    public void applyWhenInstalledAndASwipeDownClose() {
        App.init(RuntimeEnvironment.getApplication());
        // With the theme's own package installed, the button reads submit instead of download, and
        // a click finishes the screen.
        install("com.launcher.theme.ocean");
        LauncherDetailActivity apply = open();
        Button button = apply.findViewById(R.id.button_download);
        assertEquals(apply.getString(R.string.submit), button.getText().toString());
        button.performClick();
        assertTrue(apply.isFinishing());

        LauncherDetailActivity swiped = open();
        View layout = swiped.findViewById(R.id.layout_main);
        // Five events at x 100, with y going 100, 150, 250, 400, 400, make a 300-pixel downward
        // drag. Each call's eventTime is 100 ms after the last because now is advanced inside the
        // argument list. The finish check expects a drag of this length to close the screen.
        long now = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 150},
                {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now += 100, step[0], 100, step[1], 0));
        }
        assertTrue(swiped.isFinishing());
    }
}
