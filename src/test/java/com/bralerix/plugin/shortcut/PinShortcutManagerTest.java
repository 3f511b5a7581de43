package com.bralerix.plugin.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.activity.ThemeStoreActivity;
import com.common.track.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PinShortcutManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShortcutManager shortcuts = context.getSystemService(ShortcutManager.class);

    private void apply() {
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.btn_apply).performClick();
    }

    @Test
    public void applyWithoutTheMainProgramPinsTheThemeStore() {
        apply();
        List<ShortcutInfo> pinned = shortcuts.getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(PinShortcutManager.THEME_STORE_SHORTCUT_ID, pinned.get(0).getId());
        Intent open = pinned.get(0).getIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(ThemeStoreActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(context.getString(R.string.notification_bar_theme), pinned.get(0).getShortLabel());
        boolean entered = false;
        for (Tracker.Event e : Tracker.getPendingEvents()) {
            entered |= "MainActivity".equals(e.category) && "page_enter".equals(e.action);
        }
        assertTrue(entered);
    }

    @Test
    public void theShortcutIsAskedForOnlyOnce() {
        // The first Apply's launcher cannot pin; a later Apply does not ask again.
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(false);
        apply();
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(true);
        apply();
        assertTrue(shortcuts.getPinnedShortcuts().isEmpty());
    }
}
