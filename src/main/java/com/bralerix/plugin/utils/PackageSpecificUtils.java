package com.bralerix.plugin.utils;

import android.content.Context;

import com.common.track.Tracker;
import com.common.track.event.ReportEvent;
import com.bralerix.plugin.manager.App;

/**
 * Switches for single theme packages built from this code.
 */
public class PackageSpecificUtils {
    public static boolean isAstronaut() {
        return App.getContext().getPackageName().contains("astronaut");
    }

    /**
     * Crash reports for that package: an uncaught exception is tracked and sent before the
     * previous handler ends the process.
     */
    public static void initCrashlytics(Context context) {
        final Context appContext = context.getApplicationContext();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Tracker.onEvent(appContext, "crash", throwable.getClass().getName());
                ReportEvent.sendAll(appContext);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
