/*
 * Tests the home-screen shortcut to the theme store that pressing Apply in MainActivity pins when
 * the main program is absent. apply() builds a new MainActivity each time and clicks its Apply
 * button, so repeated calls act like separate visits. The tests cover the pin made through
 * ShortcutManager, the rule that the request is made only once, and the broadcast path taken on
 * older Android, whose install and uninstall broadcasts must carry the same intent.
 */
package com.bralerix.plugin.shortcut;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.activity.ThemeStoreActivity;
import com.bralerix.plugin.utils.ActiveLauncherThemeUtils;
import com.common.track.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
        // Exactly one shortcut is pinned: the theme store one, opening ThemeStoreActivity with
        // ACTION_VIEW.
        assertEquals(1, pinned.size());
        assertEquals(PinShortcutManager.THEME_STORE_SHORTCUT_ID, pinned.get(0).getId());
        Intent open = pinned.get(0).getIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(ThemeStoreActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(context.getString(R.string.notification_bar_theme), pinned.get(0).getShortLabel());
        // Besides pinning, Apply's page must have logged a page_enter event for MainActivity. The
        // |= keeps the flag true once a match is found.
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
        // Nothing is pinned even though the second launcher can pin, so the failed first attempt
        // still counted as the one request.
        assertTrue(shortcuts.getPinnedShortcuts().isEmpty());
    }

    @Test
    public void belowOTheRemovalNamesTheIntentThePinCarried() {
        ActiveLauncherThemeUtils.setActiveTheme(context);
        int sdk = Build.VERSION.SDK_INT;
        // Pretends to be Android 7.1 so the manager takes the broadcast path. The finally restores
        // the real SDK level so other tests are not affected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            PinShortcutManager.createShortcut(PinShortcutManager.THEME_STORE_SHORTCUT_ID);
            PinShortcutManager.removeShortcut(context, PinShortcutManager.THEME_STORE_SHORTCUT_ID, null, "");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Map<String, Intent> sent = new HashMap<>();
        // Maps each broadcast action to the shortcut intent it carried; a later broadcast with the
        // same action replaces the earlier one.
        for (Intent broadcast : shadowOf((Application) context).getBroadcastIntents()) {
            sent.put(broadcast.getAction(), broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
        }
        Intent pinned = sent.get(PinShortcutManager.ACTION_ADD_SHORTCUT);
        assertEquals(ThemeStoreActivity.class.getName(), pinned.getComponent().getClassName());
        // The uninstall broadcast must name an intent equal, in URI form, to the one added, since
        // that is what identifies the pin to remove.
        assertEquals(pinned.toUri(0), sent.get("com.android.launcher.action.UNINSTALL_SHORTCUT").toUri(0));
    }
}
