/*
 * Tests the ongoing "Tools" notification that MainActivity posts after Apply when the main program
 * is absent. applyAndResume() clicks Apply and resumes again, and posted() runs the app's worker
 * looper, where the notification is built, before reading it by its id. cells() inflates the
 * notification's RemoteViews so a test can click a cell. tapService() returns the service intent
 * that a click started, and runService() hands it to ToolService, which reposts the notification.
 * The tests follow the activity cells, the flash and Wi-Fi toggles, reposting after a dismiss, and
 * the cleanup once the main program is installed.
 */
package com.bralerix.plugin.tools;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.activity.ThemeStoreActivity;
import com.bralerix.plugin.emoji.EmojiSendingActivity;
import com.bralerix.plugin.luckybox.LuckyBoxActivity;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.shortcut.PinShortcutManager;
import com.bralerix.plugin.utils.ThemeFlavorPackageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void freshToolState() {
        // The flash and Wi-Fi state live in a process singleton that outlives a test.
        ReflectionHelpers.setStaticField(ToolManager.class, "sInstance", null);
    }

    /** The user applies the theme without the main program; the next resume posts the tools. */
    private Notification applyAndResume() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.btn_apply).performClick();
        main.pause().resume();
        return posted();
    }

    private Notification posted() {
        // The notification is posted from the worker thread's looper, so that looper must run
        // before the shadow NotificationManager holds it.
        shadowOf(App.getWorkerHandler().getLooper()).idle();
        return shadowOf(nm).getNotification(1001);
    }

    private static View cells(Notification n) {
        // Each call inflates a fresh view tree from the RemoteViews. Clicking a cell fires the
        // pending intent set on it, which Robolectric records as a started activity or service.
        return n.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    private Intent tapService(Notification n, int cell) {
        cells(n).findViewById(cell).performClick();
        return shadowOf(app).getNextStartedService();
    }

    private static int icon(Notification n, int image) {
        // Returns the drawable resource the icon was set from, so the test can tell the on and off
        // images apart.
        return shadowOf(((ImageView) cells(n).findViewById(image)).getDrawable()).getCreatedFromResId();
    }

    private Notification runService(Intent intent) {
        // Runs ToolService's handling of the intent as a start with flags 0 and start id 1, then
        // reads the notification it reposted.
        Robolectric.buildService(ToolService.class, intent).create().startCommand(0, 1);
        return posted();
    }

    @Test
    public void cellsOpenTheirScreensAndTheContentOpensMain() {
        Notification n = applyAndResume();
        assertEquals("Tools", n.getChannelId());
        // The notification is ongoing, and tapping its body opens MainActivity.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // These are parallel arrays: for each index, the cell clicked, the small activity it
        // starts, and the screen that activity must open.
        int[] ids = {R.id.notification_theme_container, R.id.notification_emoji_container, R.id.notification_lucky_box_container};
        Class<? extends Activity>[] tools = new Class[]{ToolTargetThemeActivity.class, ToolTargetEmojiSendingActivity.class, ToolTargetLuckyBoxActivity.class};
        Class<?>[] screens = {ThemeStoreActivity.class, EmojiSendingActivity.class, LuckyBoxActivity.class};
        for (int i = 0; i < ids.length; i++) {
            cells(n).findViewById(ids[i]).performClick();
            Intent target = shadowOf(app).getNextStartedActivity();
            assertEquals(tools[i].getName(), target.getComponent().getClassName());
            // create() alone is enough: each of these activities starts its screen and finishes
            // without being resumed.
            ActivityController<? extends Activity> tool = Robolectric.buildActivity(tools[i], target).create();
            assertEquals(screens[i].getName(), shadowOf(tool.get()).getNextStartedActivity().getComponent().getClassName());
            assertTrue(tool.get().isFinishing());
        }
    }

    @Test
    public void flashAndWifiCellsToggleAndRedraw() {
        CameraManager camera = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Adds camera "0" so the flash cell has a torch to switch.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off, so the Wi-Fi cell should offer to turn it on.
        wifi.setWifiEnabled(false);
        Notification n = applyAndResume();
        assertEquals(R.drawable.ic_flashlight_off, icon(n, R.id.notification_flash_image));

        // Each tap goes through the service, which switches the torch and reposts the notification
        // with the matching icon. Two taps bring it back to off.
        n = runService(tapService(n, R.id.notification_flash_container));
        assertTrue(shadowOf(camera).getTorchMode("0"));
        assertEquals(R.drawable.ic_flashlight_on, icon(n, R.id.notification_flash_image));
        n = runService(tapService(n, R.id.notification_flash_container));
        assertFalse(shadowOf(camera).getTorchMode("0"));
        assertEquals(R.drawable.ic_flashlight_off, icon(n, R.id.notification_flash_image));

        Intent wifiOn = tapService(n, R.id.notification_wifi_container);
        assertEquals(ToolService.ACTION.NOTIFICATION_WIFI_ON.name(), wifiOn.getAction());
        n = runService(wifiOn);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.ic_wifi_on, icon(n, R.id.notification_wifi_image));
        // Once Wi-Fi is on, the cell's intent changes to the off action.
        assertEquals(ToolService.ACTION.NOTIFICATION_WIFI_OFF.name(), tapService(n, R.id.notification_wifi_container).getAction());
    }

    @Test
    public void deletingRepostsAndTheMainProgramsInstallCancelsItAndTheShortcut() {
        Notification n = applyAndResume();
        // cancelAll() plays the user dismissing the notification. Its delete intent is then read
        // and run through the service, as the system would on dismissal, and the service posts it
        // again as ongoing.
        nm.cancelAll();
        Intent deleted = shadowOf(n.deleteIntent).getSavedIntent();
        assertEquals(ToolService.NOTIFICATION_DELETED_ACTION, deleted.getAction());
        n = runService(deleted);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        // The shortcut was pinned by the Apply inside applyAndResume().
        ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(0);
        PackageInfo main = new PackageInfo();
        main.packageName = ThemeFlavorPackageUtils.getMainProgramPackage();
        // Installs the main program and broadcasts PACKAGE_ADDED for it. Idling the main looper
        // lets the receiver run before the checks.
        shadowOf(app.getPackageManager()).installPackage(main);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + main.packageName)));
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(1001));
        try {
            // Pinning a disabled shortcut again throws, so the exception, with the shortcut id in
            // its message, shows that the install disabled it.
            shortcuts.requestPinShortcut(pinned, null);
            fail("the shortcut is still enabled");
        } catch (IllegalArgumentException disabled) {
            assertTrue(disabled.getMessage(), disabled.getMessage().contains(PinShortcutManager.THEME_STORE_SHORTCUT_ID));
        }
    }
}
