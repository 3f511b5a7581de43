/*
 * Starts the ad SDKs and holds the process-wide state they share: the application context, a
 * lazily created singleton and a background worker handler. Callers run init, or initApp from an
 * Application so the lifecycle callbacks are registered too. init creates the singleton, stores
 * the application context the first time it is given, then starts AdMob and Audience Network, each
 * guarded by a flag so a successful start is not repeated. Other code reads the context through
 * getContext, checks the flags, and posts work to the handler from getWorkerHandler.
 */
package com.obtetix.lib.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

public class MADApp {
    /**
     * Set true only after MobileAds.initialize returns without throwing; it stays false on
     * failure, so the next init call tries again.
     */
    private static boolean mAdMobHasInited = false;
    /**
     * Set true only after AudienceNetworkAds.initialize returns without throwing, with the same
     * retry behaviour as the AdMob flag.
     */
    private static boolean mFbAdHasInited = false;
    /**
     * Application context, written once under CONTEXT_LOCK and kept for the life of the process;
     * holding it rather than an activity context avoids keeping an activity alive.
     */
    private static Context mAppContext;

    /**
     * Separate locks let singleton creation and context storage proceed without blocking each
     * other.
     */
    private static final Object INSTANCE_LOCK = new Object();
    private static final Object CONTEXT_LOCK = new Object();

    private static MADApp sInstance = null;

    private static final Object USER_PRESENT_LOCK = new Object();

    /**
     * Registered by initApp; every callback body is empty, so activity events change no state
     * here.
     */
    private Application.ActivityLifecycleCallbacks mLifecycleCallback = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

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
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    public static void init(Context context) {
        synchronized (INSTANCE_LOCK) {
            if (sInstance == null) {
                sInstance = new MADApp();
            }
        }
        // context may have diff context in diff activity
        // so only set app context once
        synchronized (CONTEXT_LOCK) {
            if (mAppContext == null) {
                mAppContext = context.getApplicationContext();
            }
        }
        initAdMobAd(context);
        // Only Exception is caught for Audience Network, while initAdMobAd catches any Throwable;
        // a failure leaves the flag false for a retry on the next init.
        if (!mFbAdHasInited) {
            try {
                AudienceNetworkAds.initialize(context);
                mFbAdHasInited = true;
            } catch (Exception e) {
                mFbAdHasInited = false;
            }
        }
    }

    public static void initApp(Application application) {
        MADApp.init(application.getApplicationContext());
        // sInstance is non-null here because the init call just above creates it when it was
        // missing.
        application.registerActivityLifecycleCallbacks(sInstance.mLifecycleCallback);
    }

    @Nullable
    public static MADApp getInstance() {
        synchronized (INSTANCE_LOCK) {
            return sInstance;
        }
    }

    public static Context getContext() {
        synchronized (CONTEXT_LOCK) {
            return mAppContext;
        }
    }

    /**
     * Returns the flag after the attempt, so it is true once any call has succeeded, including an
     * earlier one that made this call skip the SDK.
     */
    private static boolean initAdMobAd(@NonNull Context context) {
        if(!mAdMobHasInited) {
            try {
                MobileAds.initialize(context.getApplicationContext());
                mAdMobHasInited = true;
            } catch (Throwable throwable) {
                // ignore all
                mAdMobHasInited = false;
            }
        }
        return mAdMobHasInited;
    }

    public static boolean isAdMobAdInited() {
        return mAdMobHasInited;
    }

    public static boolean isFbAdInited() {
        return mFbAdHasInited;
    }

    public interface UserPresentListener {
        void onUserPresent();
    }

    @NonNull
    final UserPresentListener mUserPresentListener = new UserPresentListener() {
        @Override
        public void onUserPresent() {

        }
    };

    public void notifyUserPresent() {
        mUserPresentListener.onUserPresent();
    }

    private static HandlerThread mHandlerThread;
    private static Handler mWorkerHandler;

    /**
     * Synchronized on the class, so concurrent first calls start only one HandlerThread, named
     * after this class plus -Worker; every later call returns the same handler, whose messages run
     * on that thread's looper.
     */
    public static synchronized Handler getWorkerHandler() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread(MADApp.class.getSimpleName() + "-Worker");
            mHandlerThread.start();
            mWorkerHandler = new Handler(mHandlerThread.getLooper());
        }
        return mWorkerHandler;
    }
}
