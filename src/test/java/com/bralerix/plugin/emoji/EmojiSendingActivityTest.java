/*
 * Robolectric tests of the emoji sending screen, with native graphics, against the local
 * ThemeServer. Setup writes a cached category list marked as synced two days ago and points the
 * process-wide history helper and its database helper at this test's application. The first test
 * follows the server's categories past the ad interstitial, sends a PNG and a GIF through the
 * share chooser, and checks the saved files and the history table. The second stops the server and
 * checks that the cached list stays. Results arrive from other threads, so the helpers poll the
 * main looper.
 */
package com.bralerix.plugin.emoji;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.ad.activity.EmojiInterstitialActivity;
import com.bralerix.plugin.utils.FileUtils;
import com.bralerix.plugin.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import themeserver.ThemeServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmojiSendingActivityTest {
    /**
     * One category with id cached, holding a single image emoji; the tests find its page by that
     * id.
     */
    private static final String CACHED_LIST = "{\"emoji_category_list\": [{\"category_id\": \"cached\", "
            + "\"category_icon_type\": \"image\", \"category_icon_path\": \"emoji.png\", \"emoji_list\": "
            + "[{\"emoji_icon_type\": \"image\", \"emoji_icon_path\": \"emoji.png\"}]}]}";
    /**
     * Sent files are shared as content URIs under emoji_icon/, matching the files that saved reads
     * from filesDir/emoji_icon.
     */
    private static final String URI_PREFIX = "content://com.bralerix.plugin.provider.files/emoji_icon/";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ThemeServer.start(app.getString(R.string.server_base_url));
        // A cached list last synced two days ago: shown first, then fetched again from the server.
        FileUtils.saveToFileCacheSync(CACHED_LIST, "emoji_list.dat");
        // 172800000 ms is 2 × 24 × 3600 × 1000, which is 48 hours.
        SharedPreferencesUtils.setLong(app, "pref_emoji_list_update_time", System.currentTimeMillis() - 172800000L);
        // The manager is one object per process: point its history store at this test's app.
        Field helper = EmojiIconCategoryManager.class.getDeclaredField("mEmojiIconHistoryHelper");
        Field context = EmojiIconHistoryHelper.class.getDeclaredField("mContext");
        helper.setAccessible(true);
        context.setAccessible(true);
        // helper.get(null) reads a static field, so setting its mContext, and the static
        // mDbHelper, replaces whatever application an earlier test left there.
        context.set(helper.get(null), app);
        EmojiIconHistoryHelper.mDbHelper = new EmojiIconHistoryHelper.EmojiIconHistoryDbHelper(app);
    }

    @After
    public void tearDown() {
        ThemeServer.stop();
    }

    /** Runs the main looper until the condition holds; Glide, Rx and the ad answer from other threads. */
    private static void idleUntil(BooleanSupplier condition) throws Exception {
        // At most 10 s of real time; each round checks, idles and sleeps 20 ms. The final assert
        // fails the test if the condition never held.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The grid of the live page showing the category, or null. */
    private static RecyclerView page(EmojiSendingActivity activity, String category) {
        // A page whose view is gone, such as one the pager has destroyed, has a null view and is
        // skipped.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null
                    && category.equals(fragment.getArguments().getString("extra_emoji_category"))) {
                return (RecyclerView) fragment.getView();
            }
        }
        return null;
    }

    /** Taps an emoji of the page and returns the file URI of the share chooser it opens. */
    private static Uri send(EmojiSendingActivity activity, String category, int position) throws Exception {
        // The condition waits for the page to have more children than position, so
        // getChildAt(position) returns a laid-out item.
        idleUntil(() -> page(activity, category) != null && page(activity, category).getChildCount() > position);
        page(activity, category).getChildAt(position).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below takes the same one.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        return share.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /**
     * Reads the history table straight from EmojiIcon.db, newest first, as path:type pairs joined
     * by spaces.
     */
    private String historyRows() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("EmojiIcon.db").getPath(), null, 0);
        StringBuilder rows = new StringBuilder();
        try (Cursor c = db.rawQuery("SELECT emojiIconPath, emojiIconType FROM emojiIconHistory ORDER BY timeStamp DESC", null)) {
            while (c.moveToNext()) {
                rows.append(c.getString(0)).append(':').append(c.getString(1)).append(' ');
            }
        }
        db.close();
        return rows.toString().trim();
    }

    private byte[] saved(String name) throws Exception {
        return Files.readAllBytes(new File(app.getFilesDir(), "emoji_icon/" + name).toPath());
    }

    @Test
    public void showsTheServersCategoriesSendsAndResends() throws Exception {
        ActivityController<EmojiSendingActivity> controller = Robolectric.buildActivity(EmojiSendingActivity.class).setup();
        EmojiSendingActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.emoji_category_pager);
        TabLayout tabs = activity.findViewById(R.id.emoji_category_pager_tab);

        // The screen's native ad loads and opens the emoji interstitial without the brand; the
        // screen goes on under it.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent ad = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmojiInterstitialActivity.class.getName(), ad.getComponent().getClassName());
        // With true as the default, the check passes only if the extra is present and set to
        // false.
        assertFalse(ad.getBooleanExtra("extra_show_brand", true));
        // Running the interstitial's whole lifecycle between the screen's stop and restart matches
        // a user leaving the screen for the ad and coming back.
        controller.pause().stop();
        Robolectric.buildActivity(EmojiInterstitialActivity.class, ad).setup().pause().stop().destroy();
        controller.restart().resume();

        // The server's categories replace the cached one, pages included: history, faces, moving,
        // opening on faces.
        idleUntil(() -> pager.getAdapter().getCount() == 3 && page(activity, "faces") != null);
        assertNull(page(activity, "cached"));
        assertEquals(3, tabs.getTabCount());
        assertNotNull(tabs.getTabAt(2).getCustomView());
        // Page 0 is the history, so current item 1 is faces.
        assertEquals(1, pager.getCurrentItem());

        // A PNG is saved as a JPEG and shared through the FileProvider.
        Uri png = send(activity, "faces", 0);
        assertEquals(URI_PREFIX + "emoji.jpg", png.toString());
        byte[] jpg = saved("emoji.jpg");
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
        // 0xFFD8 is the JPEG start-of-image marker, read big-endian from the first two bytes.
        assertEquals(0xFFD8, ((jpg[0] & 0xFF) << 8) | (jpg[1] & 0xFF));
        // The red channel of the pixel at (24, 24) must be 250 within 8, since JPEG encoding
        // shifts colours slightly.
        assertEquals(250, (bitmap.getPixel(24, 24) >> 16) & 0xFF, 8);
        // A GIF is saved byte for byte; on the last page the pager has destroyed the history page.
        pager.setCurrentItem(2);
        assertEquals(URI_PREFIX + "anim.gif", send(activity, "moving", 0).toString());
        // The saved file is compared with the server's anim.gif read from disk.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/themeserver/img/anim.gif")), saved("anim.gif"));
        // The table is polled until both rows are there: anim.gif as gif, then emoji.jpg as image.
        idleUntil(() -> historyRows().equals("anim.gif:gif emoji.jpg:image"));

        // The rebuilt history page lists both sends, newest first; tapping the older re-sends it.
        pager.setCurrentItem(0);
        idleUntil(() -> page(activity, "emoji_sent_history") != null
                && page(activity, "emoji_sent_history").getAdapter().getItemCount() == 2);
        // Position 1 is the older send, the PNG, and its re-send shares the same URI.
        assertEquals(png, send(activity, "emoji_sent_history", 1));
        // The re-send moves emoji.jpg to the newest row.
        idleUntil(() -> historyRows().equals("emoji.jpg:image anim.gif:gif"));
        // The history page's first item also turns into the PNG.
        idleUntil(() -> png.equals(((BaseEmojiCategoryFragment.EmojiListAdapter) page(activity, "emoji_sent_history")
                .getAdapter()).getItem(0).getEmojiUri()));
        controller.pause().stop().destroy();
    }

    @Test
    public void anUnreachableServerLeavesTheCachedList() throws Exception {
        // Stopping the server before the screen starts makes the fetch fail.
        ThemeServer.stop();
        ActivityController<EmojiSendingActivity> controller = Robolectric.buildActivity(EmojiSendingActivity.class).setup();
        EmojiSendingActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.emoji_category_pager);
        idleUntil(() -> page(activity, "cached") != null);
        // The failed fetch answers on the main looper too.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager keeps two pages, the history plus the cached category, and the cached page
        // still holds its one emoji.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, page(activity, "cached").getAdapter().getItemCount());
        controller.pause().stop().destroy();
    }
}
