package com.obtetix.lib.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtetix.lib.App;
import com.obtetix.lib.R;
import com.obtetix.lib.data.DataManager;
import com.obtetix.lib.kika.model.Launcher;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.ui.LauncherDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import themeserver.ThemeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherListFragmentTest {

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    @Test
    public void errorTextRetriesThenListsUninstalledLaunchersAndATapOpensTheDetail() throws Exception {
        App.init(RuntimeEnvironment.getApplication());
        ThemeServer.stop();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.launcher.theme.forest";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        LauncherNewListFragment fragment = LauncherNewListFragment.getInstance(0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewGroup list = (ViewGroup) fragment.getView();
        final RecyclerView recycler = (RecyclerView) list.getChildAt(0);
        final TextView empty = (TextView) list.getChildAt(2);

        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(host.getString(R.string.connection_error_network), empty.getText().toString());

        ThemeServer.start(host.getString(R.string.server_base_url));
        empty.performClick();
        waitFor(() -> recycler.getVisibility() == View.VISIBLE && recycler.getChildCount() == 2);
        // "LglqI3K8ZC" is sunset, forest, rose: forest is installed.
        assertEquals(2, recycler.getAdapter().getItemCount());

        recycler.getChildAt(0).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(LauncherDetailActivity.class.getName(), detail.getComponent().getClassName());
        Launcher launcher = detail.getParcelableExtra("key_theme");
        assertEquals("com.launcher.theme.sunset", launcher.pkgName);
        assertEquals("ThemeCenter", detail.getStringExtra("key_medium"));
        // Every update replaces the rows.
        for (String key : new String[]{"a", "b", "c"}) {
            Recommend recommend = new Recommend();
            recommend.key = key;
            DataManager.getInstance().getData().add(recommend);
        }
        fragment.OnUpdateUI();
        fragment.OnUpdateUI();
        assertEquals(3, recycler.getAdapter().getItemCount());
        DataManager.getInstance().getData().clear();
        ThemeServer.stop();
    }
}
