/*
 * Robolectric tests of the main screen's apply button and back dialog. Each test builds
 * MainActivity fresh and clears the intents its startup fired, then clicks views and checks the
 * active-theme flag, the broadcasts sent, the dialogs and the started intents. Apply is tested
 * twice: with the launcher package installed through the shadow package manager, and without it,
 * where a dialog points to Google Play.
 */
package com.bralerix.plugin.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.bralerix.plugin.R;
import com.bralerix.plugin.utils.ActiveLauncherThemeUtils;
import com.bralerix.plugin.utils.ThemeFlavorPackageUtils;
import com.obtetix.lib.constant.AppConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String LAUNCHER = "com.launcher.themes.livewallpaper";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Clearing the started intents first means getNextStartedActivity below returns only what a
     * click or back press started.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    @Test
    public void applyWithTheMainProgramSendsApplyAndGoToLauncher() {
        PackageInfo info = new PackageInfo();
        info.packageName = LAUNCHER;
        // With this package installed, apply sends broadcasts to it instead of showing the store
        // dialog.
        shadowOf(context.getPackageManager()).installPackage(info);
        MainActivity activity = start();
        assertFalse(ActiveLauncherThemeUtils.isActiveTheme(context));
        activity.findViewById(R.id.btn_apply).performClick();
        assertTrue(ActiveLauncherThemeUtils.isActiveTheme(context));
        List<String> actions = new ArrayList<>();
        // The apply-theme intent's extra and target package are checked wherever it appears in the
        // list. The collected actions then show that both broadcasts were sent, in either order.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(sent.getAction());
            if ((LAUNCHER + ".action.APPLY_THEME_ONLY").equals(sent.getAction())) {
                assertEquals(context.getPackageName(), sent.getStringExtra(LAUNCHER + ".extra.THEME_PACKAGE_NAME"));
                assertEquals(LAUNCHER, sent.getComponent().getPackageName());
            }
        }
        assertTrue(actions.toString(), actions.contains(LAUNCHER + ".action.APPLY_THEME_ONLY"));
        assertTrue(actions.toString(), actions.contains(LAUNCHER + ".action_GO_TO_LAUNCHER_AFTER_THEME_APPLIED"));
    }

    @Test
    public void applyWithoutTheMainProgramOffersItOnGooglePlay() {
        MainActivity activity = start();
        activity.findViewById(R.id.btn_apply).performClick();
        // The theme is marked active even when the launcher is missing.
        assertTrue(ActiveLauncherThemeUtils.isActiveTheme(context));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        String play = shadowOf(activity).getNextStartedActivity().getDataString();
        // Only the prefix is compared, so anything after the referrer does not fail the test.
        assertTrue(play, play.startsWith("https://play.google.com/store/apps/details?id="
                + ThemeFlavorPackageUtils.getMainProgramPackage() + "&referrer=utm_source%3Dlauncher%20theme"));
    }

    @Test
    public void backDialogOffersTheKeyboardClosesOrStays() {
        MainActivity activity = start();
        // Each back press shows a new dialog, which getLatestDialog picks up.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ic_delete).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // OK opens the keyboard's promotion link tagged back_dialog and leaves the activity
        // running.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(AppConstant.getPromotionKikaUrl(AppConstant.PACKAGE_NAME_KIKAKEYBOARD, "back_dialog"),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Only this button finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_not).performClick();
        assertTrue(activity.isFinishing());
    }
}
