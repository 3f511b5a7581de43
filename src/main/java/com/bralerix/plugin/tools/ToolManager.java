/*
 * Keeps one shared record of the flashlight and Wi-Fi states and shows them in a persistent
 * notification with flash and Wi-Fi toggles and three activity shortcuts. New state arrives from
 * ToolService commands, from a Wi-Fi state broadcast receiver and from a preference change, and
 * each real change rebuilds the notification. The public update call checks the context and
 * install conditions on the caller's thread, then posts the build to the App worker handler. Every
 * show and cancel uses notification id 1001, so they all act on the same entry.
 */
package com.bralerix.plugin.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.common.track.Tracker;
import com.common.util.PackageUtil;
import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.utils.ActiveLauncherThemeUtils;
import com.bralerix.plugin.utils.NotificationUtils;
import com.bralerix.plugin.utils.SharedPreferencesUtils;
import com.bralerix.plugin.utils.ThemeFlavorPackageUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ToolManager implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Preference key that decides whether the bar is shown; when the key is missing,
     * DEFAULT_TOOL_BAR_ON makes the bar show.
     */
    public static final String SHOW_TOOL_IN_NOTIFICATION_BAR = "pref_show_notification_tool";
    public static final boolean DEFAULT_TOOL_BAR_ON = true;
    /**
     * Listeners are held by weak reference, so registering one does not keep it alive; cleared
     * references stay in the list and are skipped. All access locks on the list itself.
     */
    private final List<WeakReference<ToolSwitchOnOffListener>> mSwitchListeners = new ArrayList<>();
    @Nullable
    private static ToolManager sInstance;
    /**
     * Last known states. Both start false and change only through updateFlash and updateWifi, and
     * each rebuild of the notification reads them.
     */
    private boolean mIsFlashOn;
    private boolean mIsWifiOn;
    /**
     * Fetched lazily by getNotificationMananger, so it stays null until the first build or cancel
     * inside the worker task.
     */
    private NotificationManager mManager;

    /**
     * Registered in the constructor. It reads the actual Wi-Fi state instead of the intent extras,
     * then leaves it to updateWifi to decide whether anything changed.
     */
    private BroadcastReceiver mWifiStateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                updateWifi(SettingsUtils.isWifiEnabled(context));
            }
        }
    };

    public interface ToolSwitchOnOffListener {
        void onFlashOnOffChanged(boolean isOn);
    }

    /**
     * Called only from updateFlash after a real change. Callbacks run on the thread that called
     * updateFlash while the list lock is held, so a callback must not add listeners, because that
     * would change the list during iteration.
     */
    private void notifyFlashStatusChanged(boolean isOn) {
        synchronized (mSwitchListeners) {
            for (WeakReference<ToolSwitchOnOffListener> listenerWeakReference : mSwitchListeners) {
                ToolSwitchOnOffListener listener = listenerWeakReference.get();
                if (listener != null) {
                    listener.onFlashOnOffChanged(isOn);
                }
            }
        }
    }

    /**
     * Duplicates are not checked, so adding the same listener twice makes it run twice for each
     * change.
     */
    public void addToolSwitchOnOffListener(@NonNull ToolSwitchOnOffListener listener) {
        synchronized (mSwitchListeners) {
            mSwitchListeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * Only the visibility preference matters here; fromPref true makes the worker record a show or
     * dismiss event.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (SHOW_TOOL_IN_NOTIFICATION_BAR.equals(key)) {
            updateNotificationToolBar(App.getContext(), true);
        }
    }

    /**
     * Runs once, from getInstance, and subscribes to both preference changes and Wi-Fi broadcasts.
     */
    private ToolManager() {
        Context context = App.getContext();
        startListeningSPChanges(context);
        context.registerReceiver(mWifiStateChangeReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
    }

    private void startListeningSPChanges(Context parent) {
        SharedPreferences prefs = SharedPreferencesUtils.getPrefs(parent);
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Undoes only startListeningSPChanges; the Wi-Fi receiver stays registered.
     */
    public void stopListeningSPChanges(Context parent) {
        SharedPreferences prefs = SharedPreferencesUtils.getPrefs(parent);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Synchronized so that concurrent first calls create one instance; the first call also
     * performs the constructor's registrations.
     */
    public static synchronized ToolManager getInstance() {
        if (sInstance == null) {
            sInstance = new ToolManager();
        }
        return sInstance;
    }

    public boolean isFlashOn() {
        return mIsFlashOn;
    }

    /**
     * Acts only on a real change. For example, calling updateFlash(true) twice notifies listeners
     * once and requests at most one rebuild.
     */
    public void updateFlash(boolean isFlashOn) {
        if (mIsFlashOn != isFlashOn) {
            mIsFlashOn = isFlashOn;
            notifyFlashStatusChanged(isFlashOn);
            updateNotificationToolBar(App.getContext(), false);
        }
    }

    /**
     * Same change check as updateFlash but without listeners. Because mIsWifiOn starts false, a
     * first report of false causes no rebuild.
     */
    public void updateWifi(boolean isWifiOn) {
        if (mIsWifiOn != isWifiOn) {
            mIsWifiOn = isWifiOn;
            updateNotificationToolBar(App.getContext(), false);
        }
    }

    @NonNull
    private NotificationManager getNotificationMananger() {
        if (mManager == null) {
            mManager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    /**
     * Overload with forceReset false; only the notification delete path asks for a reset.
     */
    public void updateNotificationToolBar(@Nullable Context context, boolean fromPref) {
        updateNotificationToolBar(context, fromPref, false);
    }

    /**
     * Runs on the worker thread and uses the passed context for preferences, resources and
     * intents, so it relies on the public overload's null check. Any exception while building is
     * swallowed, which leaves the previously posted notification in place.
     */
    private void updateNotificationToolBarAsync(@Nullable Context context, boolean fromPref, boolean forceReset) {

        SharedPreferences prefs = SharedPreferencesUtils.getPrefs(context);
        // Missing preferences or the setting turned off remove the bar. The dismiss event is
        // recorded only when the setting change itself caused the call.
        if (prefs == null || !prefs.getBoolean(SHOW_TOOL_IN_NOTIFICATION_BAR, DEFAULT_TOOL_BAR_ON)) {
            getNotificationMananger().cancel(1001);
            if (fromPref) {
                Tracker.onEvent(App.getContext(), "tool_notification", "", "dismiss", null);
            }
            return;
        }
        // On Android 7.x the notification is cancelled first when a reset is requested
        boolean needReset = false;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            needReset = true;
        }
        // Uses the same API 24/25 test as needReset: on those versions the layout goes through
        // setCustomContentView, and on other versions through setContent.
        boolean useCustomView = Build.VERSION.SDK_INT == Build.VERSION_CODES.N
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
        try {
            // On other versions forceReset does nothing, and the notify below replaces the entry
            // in place.
            if (needReset && forceReset) {
                getNotificationMananger().cancel(1001);
            }
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.resident_notification_layout);
            // Each toggle shows the current state and sends the opposite action. With the flash
            // on, the icon is ic_flashlight_on and a tap sends NOTIFICATION_FLASH_OFF to
            // ToolService.
            int flashlightIcon = mIsFlashOn ? R.drawable.ic_flashlight_on : R.drawable.ic_flashlight_off;
            ToolService.ACTION flashlightAction = mIsFlashOn ? ToolService.ACTION.NOTIFICATION_FLASH_OFF : ToolService.ACTION.NOTIFICATION_FLASH_ON;
            setClickPendingServiceIntent(context, remoteViews, R.id.notification_flash_container, R.id.notification_flash_image, flashlightIcon, ToolService.class, flashlightAction);


            int wifiIcon = mIsWifiOn ? R.drawable.ic_wifi_on : R.drawable.ic_wifi_off;
            ToolService.ACTION wifiAction = mIsWifiOn ? ToolService.ACTION.NOTIFICATION_WIFI_OFF : ToolService.ACTION.NOTIFICATION_WIFI_ON;
            setClickPendingServiceIntent(context, remoteViews, R.id.notification_wifi_container, R.id.notification_wifi_image, wifiIcon, ToolService.class, wifiAction);

            setClickPendingActivityIntent(context, remoteViews, R.id.notification_theme_container, R.id.notification_theme_image, R.drawable.ic_theme_store,
                    ToolTargetThemeActivity.class);

            setClickPendingActivityIntent(context, remoteViews, R.id.notification_emoji_container, R.id.notification_emoji_image, R.drawable.ic_emoji,
                    ToolTargetEmojiSendingActivity.class);

            setClickPendingActivityIntent(context, remoteViews, R.id.notification_lucky_box_container, R.id.notification_lucky_box_image, R.drawable.notification_ic_lucky_box,
                    ToolTargetLuckyBoxActivity.class);

            // Channel setup runs before the builder is given the channel id "Tools".
            NotificationUtils.createToolsNotificationChannel(context);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Tools");
            builder.setPriority(NotificationCompat.PRIORITY_LOW)
                    .setSmallIcon(R.drawable.ic_icon)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.app_name));
            if (useCustomView) {
                builder.setCustomContentView(remoteViews);
            } else {
                builder.setContent(remoteViews);
            }

            Intent intent = getPendingIntentBasic(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = getPendingActivityIntent(context, intent);
            // The notification is ongoing, not auto-cancelled, silent and alerts only once, so
            // repeated rebuilds update the entry quietly. If the user still removes it, the delete
            // intent sends NOTIFICATION_DELETED_ACTION to ToolService, which asks for a rebuild
            // with forceReset.
            builder.setContentIntent(contentIntent).setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setOnlyAlertOnce(true)
                    .setSound(null)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setDeleteIntent(getDeleteIntent(context));
            Notification notification = builder.build();
            getNotificationMananger().notify(1001, notification);

            if (fromPref) {
                Tracker.onEvent(context, "tool_notification", "", "show", null);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns without posting when context is null, when the main program package is installed, or
     * when the theme is not active; in those cases an existing bar is neither updated nor removed.
     * Otherwise the build, or the cancel, happens later on the App worker handler.
     */
    public void updateNotificationToolBar(@Nullable final Context context,
            final boolean fromPref, final boolean forceReset) {
        if (context == null || PackageUtil.isPackageInstalled(context, ThemeFlavorPackageUtils.getMainProgramPackage())
                || !ActiveLauncherThemeUtils.isActiveTheme(context)) {
            return;
        }
        App.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                updateNotificationToolBarAsync(context, fromPref, forceReset);
            }
        });
    }

    /**
     * Cancels on the calling thread, but only once a build has fetched the manager; before that it
     * does nothing.
     */
    public void cancelNotificationToolBar() {
        if (mManager != null) {
            mManager.cancel(1001);
        }
    }

    /**
     * Uses a fixed request code 0 and no flags, so later builds get back an existing matching
     * PendingIntent instead of a new one.
     */
    private PendingIntent getDeleteIntent(@NonNull Context context) {
        Intent deleteIntent = new Intent(context, ToolService.class);
        deleteIntent.setAction(ToolService.NOTIFICATION_DELETED_ACTION);
        return PendingIntent.getService(context, 0, deleteIntent, 0);
    }

    @NonNull
    private Intent getPendingIntentBasic(@NonNull Context context, @NonNull Class<?> targetActivity) {
        Intent intent = new Intent();
        intent.setClass(context, targetActivity);
        return intent;
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK because the activity is started from the notification with a
     * non-activity context.
     */
    private void setClickPendingActivityIntent(@NonNull Context context, @NonNull RemoteViews remoteViews,
            @IdRes int containerId, @IdRes int imageId, @DrawableRes int imageResId, @NonNull Class<?> targetActivity) {
        Intent intent = getPendingIntentBasic(context, targetActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = getPendingActivityIntent(context, intent);
        setClickPendingIntent(remoteViews, containerId, imageId, imageResId, pendingIntent);
    }

    /**
     * The enum constant's name becomes the intent action, which ToolService.onStartCommand
     * compares against the ACTION names.
     */
    private void setClickPendingServiceIntent(@NonNull Context context, @NonNull RemoteViews remoteViews,
            @IdRes int containerId, @IdRes int imageId, @DrawableRes int imageResId, @NonNull Class<?> targetService, @NonNull ToolService.ACTION action) {
        Intent intent = getPendingIntentBasic(context, targetService);
        intent.setAction(action.name());
        PendingIntent pendingIntent = getPendingServiceIntent(context, intent);
        setClickPendingIntent(remoteViews, containerId, imageId, imageResId, pendingIntent);
    }

    /**
     * The request code is the current time in milliseconds cast to int, which keeps the low 32
     * bits and can be negative. For example, 4294967297 becomes 1, so each call normally gets a
     * fresh code.
     */
    private PendingIntent getPendingActivityIntent(@NonNull Context context, @NonNull Intent intent) {
        int intType = PendingIntent.FLAG_UPDATE_CURRENT;
        int random = (int) System.currentTimeMillis();
        return PendingIntent.getActivity(context, random, intent, intType);
    }

    /**
     * Uses the same time-based request code as getPendingActivityIntent, for the ToolService
     * toggle buttons.
     */
    private PendingIntent getPendingServiceIntent(@NonNull Context context, @NonNull Intent intent) {
        int intType = PendingIntent.FLAG_UPDATE_CURRENT;
        int random = (int) System.currentTimeMillis();
        return PendingIntent.getService(context, random, intent, intType);
    }

    /**
     * The icon is set on the image view, while the click is attached to the container view.
     */
    private void setClickPendingIntent(@NonNull RemoteViews remoteViews,
            @IdRes int containerId, @IdRes int imageId, @DrawableRes int imageResId, @NonNull PendingIntent intent) {
        remoteViews.setImageViewResource(imageId, imageResId);
        remoteViews.setOnClickPendingIntent(containerId, intent);
    }
}
