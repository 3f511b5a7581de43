/*
 * Walks the category page through its three load outcomes and then into one category's themes.
 * With the server stopped, the fragment shows the network error. Next, a plain JDK HttpServer on
 * the same host and port answers every path with an empty JSON object, which must bring up the
 * empty-data text. Finally the real ThemeServer is restarted and the grid is checked. Each retry
 * starts with a tap on the status text, child 2 of the fragment's view; child 0 is the grid.
 */
package com.obtetix.lib.ui.fragment;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtetix.lib.R;
import com.sun.net.httpserver.HttpServer;
import com.obtetix.lib.activities.MLCategoryThemesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.URI;

import themeserver.ThemeServer;

import static com.obtetix.lib.ui.fragment.LauncherListFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MLCategoryThemeFragmentNewTest {

    private static RecyclerView list(View fragmentView) {
        return (RecyclerView) ((ViewGroup) fragmentView).getChildAt(0);
    }

    @Test
    public void offlineRetryThenTheCategoryGridWhoseCardOpensTheCategoryThemes() throws Exception {
        ThemeServer.stop();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        MLCategoryThemeFragmentNew page = MLCategoryThemeFragmentNew.getInstance(0, 0, 0, 0, 0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        final RecyclerView grid = list(page.getView());
        final TextView empty = (TextView) ((ViewGroup) page.getView()).getChildAt(2);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(host.getString(R.string.connection_error_network), empty.getText().toString());

        // A success without data shows the empty-data text.
        URI base = URI.create(host.getString(R.string.server_base_url));
        // Binding to the configured base address makes the app's requests reach this server
        // unchanged. It must be stopped before ThemeServer can bind the same port.
        HttpServer bare = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        bare.createContext("/", exchange -> {
            // A content length of 2 matches the two bytes of "{}"; closing the exchange ends the
            // response.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        bare.start();
        empty.performClick();
        // This page uses the mnxn_empty_data string, not the empty_data text of the launcher list.
        waitFor(() -> host.getString(R.string.mnxn_empty_data).equals(empty.getText().toString()));
        bare.stop(0);

        ThemeServer.start(base.toString());
        empty.performClick();
        // The "styles" section holds Blue and Bright, "more" holds Calm; the first card is two columns wide.
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals("Calm", ((TextView) ((ViewGroup) grid.getChildAt(2)).getChildAt(1)).getText().toString());
        // The two-column first card is checked only by being wider than the second.
        assertTrue(grid.getChildAt(0).getWidth() > grid.getChildAt(1).getWidth());

        // The first card is Blue, which is why the category screen's title must be Blue.
        grid.getChildAt(0).performClick();
        Intent themes = shadowOf(host).getNextStartedActivity();
        assertEquals(MLCategoryThemesActivity.class.getName(), themes.getComponent().getClassName());
        MLCategoryThemesActivity category = Robolectric.buildActivity(MLCategoryThemesActivity.class, themes).setup().visible().get();
        assertEquals("Blue", category.getTitle().toString());
        // The category activity's first fragment again has its RecyclerView as child 0.
        final RecyclerView cards = list(category.getSupportFragmentManager().getFragments().get(0).getView());
        // "cat_blue" is the ocean launcher theme, the night keyboard and the waves wallpaper.
        waitFor(() -> cards.getChildCount() == 3);
        ThemeServer.stop();
    }
}
