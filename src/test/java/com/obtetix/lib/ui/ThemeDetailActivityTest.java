/*
 * Follows a keyboard theme from a recommendation card to its detail screen and then to the store.
 * A bare host activity shows a KeyBoardThemeAdapter grid whose click listener starts
 * ThemeDetailActivity. The intent captured from that click builds a real detail activity, which
 * loads the designer's name and avatar from the local ThemeServer. The 7 passed when opening the
 * detail comes back as utm_campaign in the store link.
 */
package com.obtetix.lib.ui;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetix.lib.R;
import com.obtetix.lib.kika.model.Item;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.ui.adapter.KeyBoardThemeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import themeserver.ThemeServer;

import static com.obtetix.lib.ui.fragment.LauncherListFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeDetailActivityTest {

    @Test
    public void aCardOpensTheDetailWithTheDesignerAndDownloadCarriesThePushIdAsCampaign() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ThemeServer.start(app.getString(R.string.server_base_url));
        Recommend night = new Recommend();
        night.key = "kb_night";
        night.name = "Night Keyboard";
        final AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        KeyBoardThemeAdapter adapter = new KeyBoardThemeAdapter(host, 2, true);
        adapter.addAll(Collections.singletonList(night));
        // Only the key is copied into the Item, so everything else on the detail screen must come
        // from the server; "notify" and 7 go to newIntent, and 7 is the value checked as
        // utm_campaign at the end.
        adapter.setOnItemClickListener((view, recommend, position) -> {
            Item item = new Item();
            item.key = recommend.key;
            host.startActivity(ThemeDetailActivity.newIntent(host, item, "notify", 7));
        });
        final RecyclerView cards = new RecyclerView(host);
        cards.setLayoutManager(new GridLayoutManager(host, 2));
        cards.setAdapter(adapter);
        host.setContentView(cards);
        // Cards are bound after layout, so the test waits for the single card before reading its
        // title from the card's second child.
        waitFor(() -> cards.getChildCount() == 1);
        assertEquals("Night Keyboard", ((TextView) ((ViewGroup) cards.getChildAt(0)).getChildAt(1)).getText().toString());
        cards.getChildAt(0).performClick();

        // The detail is built from the exact intent the card click started, so any extra the
        // listener gets wrong shows up here.
        ThemeDetailActivity detail = Robolectric.buildActivity(ThemeDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().visible().get();
        final TextView author = detail.findViewById(R.id.text_author);
        final ImageView avatar = detail.findViewById(R.id.image_avatar);
        // Both the author text and a decoded bitmap avatar arrive only after the server reply, so
        // the test polls for both at once.
        waitFor(() -> author.length() > 0 && avatar.getDrawable() instanceof BitmapDrawable);
        assertEquals("By Leo Park", author.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_designer).getVisibility());

        detail.findViewById(R.id.button_download).performClick();
        // The started activity is read from the application, not the detail screen. The referrer
        // holds utm_source theme_launcher and the 7 from above as utm_campaign, with no
        // utm_medium.
        assertEquals("https://play.google.com/store/apps/details?id=com.keyboard.theme.night"
                        + "&referrer=utm_source%3Dtheme_launcher%26utm_campaign%3D7",
                shadowOf(app).getNextStartedActivity().getDataString());
        ThemeServer.stop();
    }
}
