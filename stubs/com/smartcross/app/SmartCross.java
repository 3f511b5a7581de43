// Stand-in for the SmartCross push SDK com.smartcross.app (not served): no push service; it keeps
// the application context and the configuration set on it, including the tracker hook a push
// SDK would call for its events (reachable through getConfigInstance().getTracker()).
package com.smartcross.app;

import android.content.Context;
import android.util.Log;

import com.smartcross.app.report.Tracker;

public final class SmartCross {
    private static final String TAG = "SmartCross";
    private static volatile Context sContext;
    private static final Config sConfig = new Config();

    private SmartCross() {
    }

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
        Log.i(TAG, "init" + (sContext == null ? " without a context" : " " + sContext.getPackageName()));
    }

    public static Config getConfigInstance() {
        return sConfig;
    }

    public static final class Config {
        private String mAppKey;
        private int mAlertIcon;
        private Class<?> mMainActivityClass;
        private Class<?> mSplashActivityClass;
        private boolean mDebug;
        private Tracker.TrackerHook mTracker;

        Config() {
        }

        public Config setAppKey(String appKey) {
            mAppKey = appKey;
            return this;
        }

        public Config setAlertIcon(int alertIcon) {
            mAlertIcon = alertIcon;
            return this;
        }

        public Config setMainActivityClass(Class<?> mainActivityClass) {
            mMainActivityClass = mainActivityClass;
            return this;
        }

        public Config setSplashActivityClass(Class<?> splashActivityClass) {
            mSplashActivityClass = splashActivityClass;
            return this;
        }

        public Config setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Config setTracker(Tracker.TrackerHook tracker) {
            mTracker = tracker;
            if (mDebug) Log.d(TAG, "config " + this);
            return this;
        }

        public Tracker.TrackerHook getTracker() {
            return mTracker;
        }

        @Override
        public String toString() {
            return "appKey=" + mAppKey + " alertIcon=" + mAlertIcon
                    + " main=" + (mMainActivityClass == null ? null : mMainActivityClass.getName())
                    + " splash=" + (mSplashActivityClass == null ? null : mSplashActivityClass.getName())
                    + " debug=" + mDebug + " tracker=" + (mTracker != null);
        }
    }
}
