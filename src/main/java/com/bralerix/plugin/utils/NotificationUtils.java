/*
 * Holds the app's notification IDs and channel IDs and creates its three notification channels.
 * Each create method does nothing below Android 8.0 (API 26), where channels do not exist. On
 * newer versions it registers the channel under its constant ID with a localized name taken from
 * string resources. The platform allows creating a channel that already exists, so these methods
 * can safely run on every start.
 */
package com.bralerix.plugin.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.bralerix.plugin.R;

public class NotificationUtils {
    public static final int NOTIFICATION_ID_PROMPT_JUNK_CLEANER = 1;
    public static final int NOTIFICATION_ID_PROMPT_CPU_COOLER = 2;
    public static final int NOTIFICATION_ID_PROMPT_BATTERY = 3;
    public static final int NOTIFICATION_ID_SET_AS_DEFAULT = 1;
    public static final int NOTIFICATION_ID_LOCKER = 10001;
    /**
     * PackageInstallReceiver cancels the notification posted under this ID.
     */
    public static final int NOTIFICATION_ID_TOOL_BAR = 1001;
    /**
     * The system stores users' per-channel settings under these strings, so renaming an ID creates
     * a fresh channel with default settings.
     */
    public static final String NOTIFICATION_CHANNEL_ID_LAUNCHER = "KikaLauncher";
    public static final String NOTIFICATION_CHANNEL_ID_PROMPT_CLEANER = "PromptCleaner";
    public static final String NOTIFICATION_CHANNEL_ID_TOOLS = "Tools";

    public static void createLauncherNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence name = context.getString(R.string.notification_channel_name_launcher);
            NotificationChannel channel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID_LAUNCHER, name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static void createPromptCleanerNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence name = context.getString(R.string.notification_channel_name_prompt_cleaner);
            NotificationChannel channel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID_PROMPT_CLEANER, name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Uses IMPORTANCE_LOW and clears the sound, so notifications on this channel make no sound.
     * The system fixes importance and sound once a channel is first created, so changing them here
     * affects only devices where the channel does not exist yet.
     */
    public static void createToolsNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence name = context.getString(R.string.notification_channel_name_tools);
            NotificationChannel channel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID_TOOLS, name, NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
