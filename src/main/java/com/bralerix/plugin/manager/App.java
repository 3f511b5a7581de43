/*
 * Sets up process-wide services when the app starts, and offers a static context plus one shared
 * background worker thread. onCreate runs in a fixed order: logging, the worker thread, optional
 * crash reporting, the event tracker with keys from manifest meta-data, SmartCross, ads, remote
 * config and the shared UI library's Config. After that it logs a start event, starts
 * deduplication, registers a package-added receiver and records the first launch time. SmartCross
 * events are renamed and forwarded to the same tracker. Memory callbacks are passed on to Glide's
 * cache.
 */
package com.bralerix.plugin.manager;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.common.track.Tracker;
import com.common.util.LOG;
import com.common.util.PackageUtil;
import com.obtetix.lib.Config;
import com.obtetix.lib.kika.managers.KikaWallpaperManager;
import com.obtetix.lib.ui.BaseDetailActivity;
import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.deduplication.DeduplicationManager;
import com.bralerix.plugin.utils.FirebaseRemoteConfigManager;
import com.bralerix.plugin.utils.PackageInstallReceiver;
import com.bralerix.plugin.utils.PackageSpecificUtils;
import com.bralerix.plugin.utils.SharedPreferencesUtils;
import com.bralerix.plugin.utils.ThemeFlavorPackageUtils;
import com.smartcross.app.SmartCross;

import java.util.Set;

public class App extends MultiDexApplication {

    /**
     * Every callback here has an empty body, so registering this object changes nothing about how
     * activities run.
     */
    private static final Application.ActivityLifecycleCallbacks ACTIVITY_LIFECYCLE_CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Reads a manifest meta-data value through PackageManager and returns it as a string, or null
     * if the package lookup fails. Only NameNotFoundException is caught, so the key must exist in
     * the manifest's meta-data.
     */
    private static String getMetaData(Context context, String key) {
        String appkey = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appkey = ai.metaData.get(key).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appkey;
    }

    public static String getAGENT_APPKEY(@Nullable Context context) {
        return getMetaData(context, "AGENT_APPKEY");
    }

    public static String getAGENT_SECRET(@Nullable Context context) {
        return getMetaData(context, "AGENT_SECRET");
    }

    public static String getAGENT_CHANNEL(@Nullable Context context) {
        return getMetaData(context, "AGENT_CHANNEL");
    }

    /**
     * Set at the start of onCreate; getContext returns null before then.
     */
    private static App mInstance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before any class in a secondary dex file is loaded.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mInstance = this;

        new LOG.Builder().setLogSwitch(false);

        // Creates and starts the worker thread early, so later posts find a running looper.
        getWorkerHandler();

        if(PackageSpecificUtils.isAstronaut()) {
            PackageSpecificUtils.initCrashlytics(getApplicationContext());
        }

        // The tracker is initialised before the start event below and before any event the
        // SmartCross hook forwards.
        Tracker.init(this,getAGENT_APPKEY(this),getAGENT_SECRET(this));

        initSmartCross();

        AdManager.getInstance().init();

        FirebaseRemoteConfigManager.getInstance().init();

        registerActivityLifecycleCallbacks(ACTIVITY_LIFECYCLE_CALLBACKS);

        initMontiLib();

        ResourcesManager.getMainLockerBlurImgResId(this);

        com.bralerix.event.Tracker.Extra extra = new com.bralerix.event.Tracker.Extra();
        // The flag is stored as the string "true" or "false".
        extra.put("launcher_install", String.valueOf(PackageUtil.isPackageInstalled(this, ThemeFlavorPackageUtils.getMainProgramPackage())));
        Tracker.onEvent(getContext(), "MAIN_PAGE", "create", extra);
        DeduplicationManager.getInstance().init(this);
        // Since Android O a manifest receiver no longer gets PACKAGE_ADDED: registered here, it
        // hears the main program's install while the process lives.
        IntentFilter packageAdded = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // PACKAGE_ADDED broadcasts carry a package: URI, so without this data scheme the filter
        // matches nothing.
        packageAdded.addDataScheme("package");
        registerReceiver(new PackageInstallReceiver(), packageAdded);
        // The first launch time is written only once; later starts find the key and leave it
        // unchanged.
        if(!SharedPreferencesUtils.contains(getContext(), "pref_key_first_launch_time"))
        {
            SharedPreferencesUtils.setLong(getContext(), "pref_key_first_launch_time", System.currentTimeMillis());
        }
    }

    /**
     * SmartCross is initialised with the same app key as the tracker. Its tracker hook maps
     * SmartCross category and action names onto this app's event names.
     */
    private void initSmartCross() {
        SmartCross.init(getApplicationContext());
        SmartCross.getConfigInstance()
                .setAppKey(getAGENT_APPKEY(getApplicationContext()))
                .setAlertIcon(R.drawable.ic_icon)
                .setMainActivityClass(MainActivity.class)
                .setSplashActivityClass(SplashActivity.class)
                .setDebug(false)
                .setTracker(new com.smartcross.app.report.Tracker.TrackerHook() {
                    @Override
                    public void onEventRealTime(Context context, String category, String action, String label, Bundle extra) {
                        // Unknown actions are passed through unchanged
                        String evt = action;
                        // Example: category "push" with action "notify" is sent as category
                        // "theme_push" and event "notify_show"; any other category keeps its name.
                        switch (category) {
                            case "push":
                                category = "theme_" + category;
                                break;
                            default:
                                break;
                        }
                        switch (action) {
                            case "receive":
                                evt = "notify_receive";
                                break;
                            case "notify":
                                evt = "notify_show";
                                break;
                            case "source":
                                evt = "notify_click";
                                break;
                            default:
                                break;
                        }

                        com.bralerix.event.Tracker.Extra trackerExtra = new com.bralerix.event.Tracker.Extra();
                        // Only String values are copied, so extras of any other type are dropped
                        // from the forwarded event.
                        if (extra != null) {
                            Set<String> keys = extra.keySet();
                            for (String key : keys) {
                                Object value = extra.get(key);
                                if (value instanceof String) {
                                    trackerExtra.put(key, (String) value);
                                }
                            }
                        }
                        trackerExtra.put("pkgName", App.getContext().getPackageName());
                        Tracker.onEvent(context, category, evt, label, trackerExtra);
                    }
                });
    }

    /**
     * Fills the shared library's Config and then calls the library's init last, so every setting
     * is in place before init runs.
     */
    private void initMontiLib() {
        Config.setProductName("theme launcher");
        Config.setAppDefaults("com.cool.hd.wallpapers.gravity.live.launcher.theme.rose.blackpink", 3, "1.0");
        Config.setAppIconRes(R.drawable.ic_icon);

        // Each ad unit id is looked up by the enum constant's ordinal, so the order of
        // AdManager.mAdmobAdUintId must match the declaration order of AdConstants.AdUnit.
        String admobLauncherAdUnitId = AdManager.getAdUnitId(
                AdManager.mAdmobAdUintId.get(AdConstants.AdUnit.Ins_splash.ordinal())
        );
        Config.setAdmobNativeIdLauncher(admobLauncherAdUnitId);

        String admobInsDefaultAdUnitId = AdManager.getAdUnitId(
                AdManager.mAdmobAdUintId.get(AdConstants.AdUnit.Ins_splash_default.ordinal())
        );
        Config.setAdmobInsDefault(admobInsDefaultAdUnitId);

        String admobNativeDetailAdUnitId = AdManager.getAdUnitId(
                AdManager.mAdmobAdUintId.get(AdConstants.AdUnit.Native_Detail.ordinal())
        );
        Config.setAdmobNativeIdDetailedView(admobNativeDetailAdUnitId);

        Config.setAdInstallButtonColor(0xFF00C8D8);
        Config.setAdButtonWithAnimation(true);
        Config.setShowAdLabelInDetail(true);
        Config.setAdText(ContextCompat.getColor(this, R.color.accent_color), 10, Color.TRANSPARENT);

        // The lock screen has a wallpaper of its own from API 24 (Nougat) on.
        Config.setLockerWallpaperChangeListener(new KikaWallpaperManager.OnLockerWallpaperChangedListener() {
            @Override
            public boolean onLockerWallpaperChanged(@NonNull Bitmap wallpaper) {
                // setBitmap returns the new wallpaper id, or 0 on failure, so this returns true
                // only on API 24 or later with a nonzero id. The && stops the call from running on
                // older versions, and any exception becomes false.
                try {
                    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && WallpaperManager.getInstance(App.this)
                            .setBitmap(wallpaper, null, true, WallpaperManager.FLAG_LOCK) != 0;
                } catch (Exception e) {
                    return false;
                }
            }
        });
        // Apply on a detail screen opens the installed app it shows.
        Config.setDetailClickEventListener(new BaseDetailActivity.ClickEventListener() {
            @Override
            public void onDownloadClicked(@NonNull BaseDetailActivity.DetailType type, @Nullable String targetId, @Nullable Bundle bundle) {
            }

            @Override
            public void onApplyClicked(@NonNull BaseDetailActivity.DetailType type, @Nullable String targetId) {
                // A null target id, or a package with no launch intent, does nothing.
                Intent launch = targetId == null ? null : getPackageManager().getLaunchIntentForPackage(targetId);
                if (launch != null) {
                    // NEW_TASK is needed because this starts the activity from the application
                    // context, not from an activity.
                    startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });

        com.obtetix.lib.App.init(this);
    }

    /**
     * Returns the instance stored in onCreate; callers get null before the application is created.
     */
    public static Context getContext() {
        return mInstance;
    }

    private static HandlerThread mHandlerThread;
    private static Handler mWorkerHandler;

    public static final String KEY_INSTALL_PAGE_SHOW_COUNT = "install_page_count";

    public static final String KEY_INSTALL_PAGE_CLICK_INSTALL_COUNT = "install_page_click_install_count";

    /**
     * The method is synchronized, so concurrent first calls create only one "Worker" thread; the
     * same handler is returned for the whole process.
     */
    public synchronized static Handler getWorkerHandler() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("Worker");
            mHandlerThread.start();
            mWorkerHandler = new Handler(mHandlerThread.getLooper());
        }

        return mWorkerHandler;
    }

    /**
     * A null runnable is ignored. Posted runnables run one at a time, in order, on the single
     * worker thread.
     */
    public static void commitInWorkThread(Runnable runnable) {
        if (runnable != null) {
            Handler handler = getWorkerHandler();
            if (handler != null) {
                handler.post(runnable);
            } else {
                Thread thread = new Thread(runnable);
                thread.start();
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the trim level on, so Glide shrinks its memory cache in step with the system's
        // request.
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }
}
