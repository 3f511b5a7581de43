/*
 * Base activity that reports page enter, back and usage analytics under a page name resolved once
 * from the concrete subclass. It sends queued report and timing events on every pause. On every
 * resume it reconciles the theme-store shortcut and the notification toolbar with whether the main
 * program package is installed. Subclasses share one main-looper handler for delayed work; it is
 * created in onCreate, or lazily by postDelay if that is called first.
 */
package com.bralerix.plugin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.common.track.Tracker;
import com.common.track.TrackerCompat;
import com.common.track.event.MoreTimeEvent;
import com.common.track.event.ReportEvent;
import com.common.util.PackageUtil;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.shortcut.PinShortcutManager;
import com.bralerix.plugin.tools.ToolManager;
import com.bralerix.plugin.utils.ActiveLauncherThemeUtils;
import com.bralerix.plugin.utils.ThemeFlavorPackageUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class BaseActivity extends AppCompatActivity {
    private String mPageName;
    /**
     * Null until onCreate or the first postDelay, which is why postDelay creates it on demand and
     * removeCallbacks tolerates null.
     */
    protected Handler mExeHandler;
    /**
     * Set to the creation time in onCreate; nothing in this class reads it.
     */
    private long mTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTime = System.currentTimeMillis();
        // getPage resolves and caches the name here, so every later event in this activity reuses
        // the same string.
        Tracker.onEvent(this, getPage(), "page_enter");
        Bundle params = new Bundle();
        params.putString("page_name", getPage());
        params.putString("launch_type", "app");
        // Bound to the main looper, so posted runnables run on the UI thread whichever thread
        // posts them.
        mExeHandler = new Handler(Looper.getMainLooper());
        TrackerCompat.getAnalyticsService().onUse(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The installed check runs on every resume, so installing or removing the main program
        // package while paused takes effect on return.
        boolean isEmojiInstalled = PackageUtil.isPackageInstalled(this, ThemeFlavorPackageUtils.getMainProgramPackage());
        if (BuildConfig.SHOW_THEME_STORE_SHORTCUT && isEmojiInstalled) {
            // The shortcut is removed only when the build flag allows it and the main program
            // package is installed.
            PinShortcutManager.removeShortcut(this, "theme_store_shortcut_id", null, "");
        }
        if (BuildConfig.SHOW_TOOL_NOTIFICATION && ActiveLauncherThemeUtils.isActiveTheme(this)) {
            // Toolbar work happens only when the flag is set and the theme is active: the
            // installed case cancels it, otherwise it is refreshed with both flags true.
            if (isEmojiInstalled) {
                ToolManager.getInstance().cancelNotificationToolBar();
            } else {
                ToolManager.getInstance().updateNotificationToolBar(this, true, true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Queued events are sent on every pause, not only when the activity finishes.
        ReportEvent.sendAll(this);
        MoreTimeEvent.sendAll(this);
    }

    @Override
    public void onBackPressed() {
        Tracker.onEvent(this, getPage(), "back");
        super.onBackPressed();
        Log.e("back", "event");
    }

    @Override
    public void finish() {
        super.finish();
        Log.e("finsih", "event");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Glide's memory cache is cleared whenever any subclass is destroyed.
        Glide.get(this).clearMemory();
    }

    // Page name comes from the subclass's @PageName annotation, cached after the first lookup.
    protected String getPage() {
        if (mPageName != null) return mPageName;
        // getClass() is the runtime subclass, so its annotation is found; a subclass without one
        // falls back to "page".
        PageName pageName = getClass().getAnnotation(PageName.class);
        if (pageName != null) {
            mPageName = pageName.value();
        } else {
            mPageName = "page";
        }
        return mPageName;
    }

    public void postDelay(Runnable r, long delayMillis) {
        if (mExeHandler == null) {
            mExeHandler = new Handler(Looper.getMainLooper());
        }
        mExeHandler.postDelayed(r, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        // A null runnable, or a call before the handler exists, is a no-op.
        if (mExeHandler == null || runnable == null) {
            return;
        }
        mExeHandler.removeCallbacks(runnable);
    }

    /**
     * Runtime retention is required: without it getAnnotation returns null and every page reports
     * as "page".
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE})
    public @interface PageName {
        String value();
    }

}
