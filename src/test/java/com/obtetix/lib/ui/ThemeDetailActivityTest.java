package com.obtetix.lib.ui;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetix.lib.R;
import com.obtetix.lib.kika.model.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import themeserver.ThemeServer;

import static com.obtetix.lib.ui.fragment.LauncherListFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeDetailActivityTest {

    @Test
    public void showsTheDesignerAndDownloadCarriesThePushIdAsCampaign() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ThemeServer.start(app.getString(R.string.server_base_url));
        Item item = new Item();
        item.key = "kb_night";
        ThemeDetailActivity detail = Robolectric.buildActivity(ThemeDetailActivity.class,
                ThemeDetailActivity.newIntent(app, item, "notify", 7)).setup().visible().get();
        final TextView author = detail.findViewById(R.id.text_author);
        final ImageView avatar = detail.findViewById(R.id.image_avatar);
        waitFor(() -> author.length() > 0 && avatar.getDrawable() instanceof BitmapDrawable);
        assertEquals("By Leo Park", author.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_designer).getVisibility());

        detail.findViewById(R.id.button_download).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.keyboard.theme.night"
                        + "&referrer=utm_source%3Dtheme_launcher%26utm_campaign%3D7",
                shadowOf(app).getNextStartedActivity().getDataString());
        ThemeServer.stop();
    }
}
