/*
 * Drives the wallpaper thumbnail grid into KikaWallpaperDetailActivity, then checks that its
 * buttons set first the home wallpaper and then both home and lock. A second test checks that
 * category cards take their size, title and click listener from the adapter. The Wallpapers shadow
 * replaces WallpaperManager.setBitmap and keeps the last bitmap per flag in static fields, which
 * the test clears between steps. grid puts an adapter into a two-column RecyclerView and makes it
 * the host's content.
 */
package com.obtetix.lib.ui;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtetix.lib.R;
import com.obtetix.lib.kika.managers.KikaWallpaperManager;
import com.obtetix.lib.kika.model.KikaWallpaperCategoryInfo;
import com.obtetix.lib.kika.model.KikaWallpaperInfo;
import com.obtetix.lib.ui.adapter.KikaWallpaperOnlineCategoryListAdapter;
import com.obtetix.lib.ui.adapter.KikaWallpaperOnlineListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import themeserver.ThemeServer;

import static com.obtetix.lib.ui.fragment.LauncherListFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KikaWallpaperDetailActivityTest.Wallpapers.class)
public class KikaWallpaperDetailActivityTest {

    /**
     * The system's wallpapers. Robolectric 4.18.1's own ShadowWallpaperManager names a class of SDK
     * 36 (android.app.wallpaper.WallpaperDescription) and can't load on SDK 35.
     */
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        /**
         * Static so the test can read what the activity set; they persist between tests unless
         * reset.
         */
        static Bitmap home;
        static Bitmap lock;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
            // which is a bit mask: a call with FLAG_SYSTEM and FLAG_LOCK sets both fields, and a
            // missing flag keeps the earlier bitmap.
            home = (which & WallpaperManager.FLAG_SYSTEM) != 0 ? bitmap : home;
            lock = (which & WallpaperManager.FLAG_LOCK) != 0 ? bitmap : lock;
            return 1;
        }
    }

    private static RecyclerView grid(AppCompatActivity host, RecyclerView.Adapter adapter) {
        RecyclerView grid = new RecyclerView(host);
        grid.setLayoutManager(new GridLayoutManager(host, 2));
        grid.setAdapter(adapter);
        host.setContentView(grid);
        return grid;
    }

    @Test
    public void aThumbnailOpensThePagesThatSetTheHomeThenTheHomeAndLockWallpaper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = app.getString(R.string.server_base_url);
        // The server must be up before the grid asks for its images.
        ThemeServer.start(base);
        final ArrayList<KikaWallpaperInfo> wallpapers = new ArrayList<>();
        for (String name : new String[]{"wallpaper", "locker", "theme"}) {
            KikaWallpaperInfo wallpaper = new KikaWallpaperInfo();
            // Each wallpaper has its own full image but all share one thumbnail URL, so a single
            // cache entry shows thumbnails were loaded.
            wallpaper.imgUrl = base + "img/" + name + ".png";
            wallpaper.thumbnailUrl = base + "img/category.png";
            wallpapers.add(wallpaper);
        }
        final AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        KikaWallpaperOnlineListAdapter adapter = new KikaWallpaperOnlineListAdapter(true);
        adapter.addAll(wallpapers);
        // The click opens the detail screen with the whole list and the clicked position.
        adapter.setOnItemClickListener((view, wallpaper, position) ->
                host.startActivity(KikaWallpaperDetailActivity.newIntent(host, position, wallpapers, "wallpapers")));
        final RecyclerView thumbnails = grid(host, adapter);
        // Waits until all three cells are laid out and the shared thumbnail is cached, so the
        // click hits a bound cell.
        waitFor(() -> thumbnails.getChildCount() == 3 && KikaWallpaperManager.getCachedThumbnails(base + "img/category.png") != null);
        thumbnails.getChildAt(1).performClick();

        KikaWallpaperDetailActivity detail = Robolectric.buildActivity(KikaWallpaperDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().visible().get();
        ViewPager pages = detail.findViewById(R.id.view_pager);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        // The detail name is the current image URL; position 1 is locker.png.
        assertEquals(base + "img/locker.png", detail.getDetailPackageName());
        detail.findViewById(R.id.button_download).performClick();
        // The download button reveals the button that sets both home and lock.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.set_home_locker_wallpaper).getVisibility());

        final String success = app.getString(R.string.set_wallpaper_success);
        detail.findViewById(R.id.set_home_wallpaper).performClick();
        // The success toast marks the end of the wallpaper setting, so the shadow's fields are
        // filled once it shows.
        waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(Wallpapers.home);
        // The lock step succeeds through the host's lock-screen listener.
        ShadowToast.reset();
        Wallpapers.home = null;
        // Both fields are cleared so the next assertions prove the second click set both.
        Wallpapers.lock = null;
        detail.findViewById(R.id.set_home_locker_wallpaper).performClick();
        waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(Wallpapers.home);
        assertNotNull(Wallpapers.lock);

        // Without a list there is nothing to show.
        assertTrue(Robolectric.buildActivity(KikaWallpaperDetailActivity.class,
                new Intent(app, KikaWallpaperDetailActivity.class)).setup().get().isFinishing());
        // Stops the server this test started.
        ThemeServer.stop();
    }

    @Test
    public void categoryCardsAreSizedTitledByKeyAndReportTheirClick() throws Exception {
        KikaWallpaperCategoryInfo category = new KikaWallpaperCategoryInfo();
        category.id = "live_wallpapers";
        // This test starts no server, so the image need not load for size, title and click to be
        // checked.
        category.url = "http://127.0.0.1:1/img/category.png";
        // Each card comes out 200 wide, as asserted below.
        KikaWallpaperOnlineCategoryListAdapter adapter = new KikaWallpaperOnlineCategoryListAdapter(false, 200, 150, 12);
        adapter.addAll(Collections.singletonList(category));
        final KikaWallpaperCategoryInfo[] clicked = new KikaWallpaperCategoryInfo[1];
        adapter.setOnItemClickListener(new KikaWallpaperOnlineCategoryListAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, KikaWallpaperCategoryInfo wallpaper, int position) {
                clicked[0] = wallpaper;
            }
        });
        final RecyclerView categories = grid(Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get(), adapter);
        waitFor(() -> categories.getChildCount() == 1);
        ViewGroup card = (ViewGroup) categories.getChildAt(0);
        assertEquals(200, card.getWidth());
        // Title trace: the id live_wallpapers becomes Live Wallpapers, with underscores turned to
        // spaces and each word capitalised.
        assertEquals("Live Wallpapers", ((TextView) card.getChildAt(1)).getText().toString());
        card.performClick();
        // The listener receives the very item object that was added, not a copy.
        assertSame(category, clicked[0]);
    }
}
