/*
 * Tests the launcher list fragments against the local ThemeServer and holds the waitFor helper
 * that the other UI tests import. Each test adds a fragment to a bare host activity with commitNow
 * and then reads its view tree by position: child 0 is the RecyclerView and child 2 the status
 * text. waitFor runs the main looper while it polls, so callbacks posted to the main thread get to
 * run. DataManager's list is a shared singleton, so a test that fills it clears it again at the
 * end.
 */
package com.obtetix.lib.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherListFragmentTest {

    /**
     * Checks the condition every 5 ms for up to 20 seconds, idling the main looper between checks
     * so posted work runs. The final assertion turns a timeout into a test failure instead of a
     * silent return. A condition that throws ends the wait at once.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Generous: the first request of a run loads OkHttp and Retrofit into the sandbox.
        for (long end = System.currentTimeMillis() + 20000; !condition.call() && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    @Test
    public void errorTextRetriesThenListsUninstalledLaunchersAndATapOpensTheDetail() throws Exception {
        App.init(RuntimeEnvironment.getApplication());
        // Stopping the server first makes the first load fail, so the fragment shows the network
        // error text.
        ThemeServer.stop();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.launcher.theme.forest";
        // Marking forest as installed is what leaves only two rows below.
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
        // Tapping the error text retries the load. The wait needs both visibility and two bound
        // rows because they change at different moments.
        empty.performClick();
        waitFor(() -> recycler.getVisibility() == View.VISIBLE && recycler.getChildCount() == 2);
        // "LglqI3K8ZC" is sunset, forest, rose: forest is installed.
        assertEquals(2, recycler.getAdapter().getItemCount());

        recycler.getChildAt(0).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(LauncherDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the launcher under "key_theme" and the medium under
        // "key_medium". Row 0 is sunset because forest was dropped.
        Launcher launcher = detail.getParcelableExtra("key_theme");
        assertEquals("com.launcher.theme.sunset", launcher.pkgName);
        assertEquals("ThemeCenter", detail.getStringExtra("key_medium"));
        // Every update replaces the rows.
        for (String key : new String[]{"a", "b", "c"}) {
            Recommend recommend = new Recommend();
            recommend.key = key;
            DataManager.getInstance().getData().add(recommend);
        }
        // Three records and two OnUpdateUI calls in a row must give three rows, not six.
        fragment.OnUpdateUI();
        fragment.OnUpdateUI();
        assertEquals(3, recycler.getAdapter().getItemCount());
        // Clearing the shared singleton keeps these rows out of later tests.
        DataManager.getInstance().getData().clear();
        ThemeServer.stop();
    }

    /**
     * True only when the card at this position is laid out and its first child image holds a
     * GifDrawable. A position that is not laid out counts as not playing.
     */
    private static boolean playsGif(RecyclerView recycler, int position) {
        View card = recycler.getLayoutManager().findViewByPosition(position);
        return card != null && ((ImageView) ((ViewGroup) card).getChildAt(0)).getDrawable() instanceof GifDrawable;
    }

    @Test
    public void onlyTheFirstVisibleCardsPlayTheirPreviewGifUntilClicked() throws Exception {
        App.init(RuntimeEnvironment.getApplication());
        ThemeServer.start(RuntimeEnvironment.getApplication().getString(R.string.server_base_url));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        // With a preview GIF count of 1, only one card at a time should play its GIF.
        LauncherListFragment fragment = new LauncherListFragment.LauncherListFragmentBuilder().setPreviewGifCount(1).build();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final RecyclerView recycler = (RecyclerView) ((ViewGroup) fragment.getView()).getChildAt(0);
        // "mA1cfrwpx1" is neon, ocean, rose, sunset; neon and ocean have a preview GIF.
        waitFor(() -> playsGif(recycler, 0));
        assertFalse(playsGif(recycler, 1));
        // Clicking the playing card must stop its GIF and start the one on position 1, the next
        // card that has a preview GIF.
        recycler.getLayoutManager().findViewByPosition(0).performClick();
        waitFor(() -> !playsGif(recycler, 0) && playsGif(recycler, 1));

        // A second list of the same key, on a new screen, is answered from the cache before its first
        // layout.
        LauncherListFragment cached = new LauncherListFragment.LauncherListFragmentBuilder().setPreviewGifCount(1).build();
        AppCompatActivity second = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        second.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cached).commitNow();
        final RecyclerView cachedRecycler = (RecyclerView) ((ViewGroup) cached.getView()).getChildAt(0);
        // The wait is on position 1, the card the first list moved playback to.
        waitFor(() -> playsGif(cachedRecycler, 1));
        ThemeServer.stop();
    }

    /**
     * Only the list key is overridden; the test expects the server's reply for "empty_list" to
     * hold no entries.
     */
    public static class EmptyListFragment extends LauncherListFragment {
        @Override
        public String getListKey() {
            return "empty_list";
        }
    }

    @Test
    public void anEmptyListShowsEmptyData() throws Exception {
        App.init(RuntimeEnvironment.getApplication());
        ThemeServer.start(RuntimeEnvironment.getApplication().getString(R.string.server_base_url));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        EmptyListFragment fragment = new EmptyListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final TextView empty = (TextView) ((ViewGroup) fragment.getView()).getChildAt(2);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // The empty-data text, not the network error, shows that the request succeeded but
        // returned nothing.
        assertEquals(host.getString(R.string.empty_data), empty.getText().toString());
        ThemeServer.stop();
    }
}
