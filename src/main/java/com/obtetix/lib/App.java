package com.obtetix.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.obtetix.lib.ad.MADApp;
import com.obtetix.lib.ad.MADConfig;

/**
 * The library's own context holder, started by the host app once its Config setters have run.
 */
public class App {
    private static Context sContext;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        MADConfig.setIsOEM(BuildConfig.IS_OEM);
        MADApp.init(sContext);
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Safe from any thread: the toast is shown on the main thread.
     */
    public static void showToast(@StringRes final int resId) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(sContext, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
