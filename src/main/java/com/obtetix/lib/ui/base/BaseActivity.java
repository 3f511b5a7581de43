package com.obtetix.lib.ui.base;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Base of the library's screens: runs delayed work on the main thread, keeps the screen's server
 * requests and cancels them when it is destroyed, and shows snackbars on its root layout.
 */
public class BaseActivity extends AppCompatActivity {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Call<?>> mRequests = new ArrayList<>();

    /**
     * The view snackbars are shown on; the content view unless a subclass has its own root.
     */
    @Nullable
    public View getRootLayout() {
        return findViewById(android.R.id.content);
    }

    public void showSnackbar(@StringRes int resId) {
        View root = getRootLayout();
        if (root != null) {
            Snackbar.make(root, resId, Snackbar.LENGTH_SHORT).show();
        }
    }

    public void postDelay(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

    public void addRequest(Call<?> call) {
        mRequests.add(call);
    }

    @Override
    protected void onDestroy() {
        for (Call<?> call : mRequests) {
            call.cancel();
        }
        mRequests.clear();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
