/*
 * Tests the locker list end to end. The list loads from the local ThemeServer, and a tapped row
 * opens LockerDetailActivity with the parceled Locker. The detail's button either sends the user
 * to the store or, once the locker is installed with a launcher activity, starts that activity.
 * The intent from the list click is reused to build both detail screens, so both show the same
 * locker. Rows pushed through DataManager are cleared at the end because the singleton outlives
 * the test.
 */
package com.obtetix.lib.ui.fragment;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;

import com.obtetix.lib.R;
import com.obtetix.lib.data.DataManager;
import com.obtetix.lib.kika.model.Locker;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.ui.LockerDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import themeserver.ThemeServer;

import static com.obtetix.lib.ui.fragment.LauncherListFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockerListFragmentTest {

    @Test
    public void listedLockerOpensItsDetailWithThePreviewAndApplyOpensTheInstalledLocker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = app.getString(R.string.server_base_url);
        ThemeServer.start(base);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        LockerListFragment fragment = LockerListFragment.getInstance(0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final RecyclerView recycler = (RecyclerView) ((ViewGroup) fragment.getView()).getChildAt(0);
        // "7c9x1tr_4t" is clock, swipe, pin.
        waitFor(() -> recycler.getChildCount() == 3);

        // Row 1 of the three is swipe.
        recycler.getChildAt(1).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        Locker locker = intent.getParcelableExtra("key_theme");
        assertEquals("com.locker.theme.swipe", locker.pkgName);
        // The preview URL is expected under the same base URL the server was started on.
        assertEquals(base + "img/locker.png", locker.preview);
        LockerDetailActivity detail = Robolectric.buildActivity(LockerDetailActivity.class, intent).setup().visible().get();
        detail.findViewById(R.id.button_download).performClick();
        // Only the prefix is checked; the referrer's value is left open.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString()
                .startsWith("https://play.google.com/store/apps/details?id=com.locker.theme.swipe&referrer="));

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.locker.theme.swipe";
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(installed);
        // Installing the package alone is not enough for the apply path: an activity with a
        // MAIN/LAUNCHER filter is registered as well, and the last assertion expects exactly that
        // component to be started.
        ComponentName main = new ComponentName(installed.packageName, "com.locker.theme.swipe.Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        // A new detail screen is built after the install, and its button now has to read submit.
        Button apply = Robolectric.buildActivity(LockerDetailActivity.class, intent).setup().visible().get()
                .findViewById(R.id.button_download);
        assertEquals(app.getString(R.string.submit), apply.getText().toString());
        apply.performClick();
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());

        // Every update replaces the rows.
        DataManager.getInstance().getData().add(new Recommend());
        fragment.OnUpdateUI();
        fragment.OnUpdateUI();
        assertEquals(1, recycler.getAdapter().getItemCount());
        DataManager.getInstance().getData().clear();
        ThemeServer.stop();
    }
}
