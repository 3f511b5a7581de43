/*
 * Shows a theme list screen that, on entry and again after a close-system-dialogs broadcast, first
 * plays an opening ad or a splash fragment before revealing the list. onResume drives this through
 * the mWasHomePressed flag, which starts true, is cleared by the skip_splash launch extra and is
 * set again by a receiver registered only between onResume and onPause. Ad close, ad failure, the
 * offline path and showThemeList all lead into showFirstLaunchDialog. A stored preference lets its
 * install-launcher dialog appear only once, and the dialog's positive button starts a loader whose
 * result is handed to GooglePlay.
 */
package com.bralerix.plugin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.track.Tracker;
import com.common.util.GooglePlay;
import com.common.util.NetworkTools;
import com.obtetix.lib.utils.ViewUtils;
import com.bralerix.plugin.R;
import com.bralerix.plugin.ad.AdListener;
import com.bralerix.plugin.fragment.SplashFragment;
import com.bralerix.plugin.fragment.ThemeStoreLauncherListFragment;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.shortcut.InstallLauncherDialogHelper;
import com.bralerix.plugin.utils.LauncherToInstallLoader;
import com.bralerix.plugin.utils.SharedPreferencesUtils;
import com.bralerix.plugin.utils.ThemeFlavorPackageUtils;

@BaseActivity.PageName("ThemeStoreActivity")
public class ThemeStoreActivity extends BaseActivity {
    /**
     * Hosts the splash fragment; showSplash and showThemeList flip this container and
     * mThemeListContainer so only one of them is visible.
     */
    private ViewGroup mSplashContainer;
    private ViewGroup mThemeListContainer;
    private static final String UTM_SOURCE = "launcher_shortcut";
    /**
     * Starts true so the first onResume runs the ad or splash. onCreate clears it when skip_splash
     * is set, and the receiver sets it again so the next onResume repeats the entry flow.
     */
    private boolean mWasHomePressed = true;
    /**
     * Set once an opening ad is shown and never cleared, so every later onResume calls
     * showFirstLaunchDialog, which does nothing once the preference flag is false.
     */
    private boolean mShowDialog = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_store);
        mSplashContainer = (ViewGroup) findViewById(R.id.fragment_container);
        mThemeListContainer = (ViewGroup) findViewById(R.id.theme_list_container);
        initViews();
        AdManager.updateDetailAdId(true);
        // The list fragment is added on every create, whichever path follows; later steps only
        // switch container visibility.
        ThemeStoreLauncherListFragment fragment =
                ThemeStoreLauncherListFragment.getInstance(0, true, ViewUtils.AdTagPosition.BOTTOM_RIGHT, UTM_SOURCE);
        // commitAllowingStateLoss does not throw if state was already saved; the transaction is
        // simply lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content,
                fragment, fragment.getClass().getName()).commitAllowingStateLoss();
        Tracker.onEvent(App.getContext(), "ThemeStoreActivity", "", "enter", null);
        // The splash reopens this screen with skip_splash once it timed out: show the list now.
        if (getIntent().getBooleanExtra("skip_splash", false)) {
            // Cleared so the first onResume does not start the ad or splash on top of the list.
            mWasHomePressed = false;
            showThemeList();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the newest intent for later getIntent calls; skip_splash is read only in
        // onCreate, so a re-delivered intent does not switch views by itself.
        setIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The helper exists only after the dialog was shown once; dismissing here ties the dialog
        // to the visible activity.
        if (mInstallLauncherDialogHelper != null) {
            mInstallLauncherDialogHelper.dismiss();
        }
    }

    private void goToGooglePlay(String pkg) {
        GooglePlay.startGooglePlayByKochavaForLauncher(pkg, this, "launcher_shortcut_popup", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume and removed in onPause, so broadcasts count only while this
        // screen is in front.
        registerReceiver();

        if (mShowDialog) {
            showFirstLaunchDialog();
        }

        // Cleared before showing, so a later resume without a new broadcast does not replay the ad
        // or splash.
        if (mWasHomePressed) {
            mWasHomePressed = false;
            showLoadingAndAd();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.app_name));
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Takes one of three paths: a ready opening ad is shown and the list appears when it closes or
     * fails; otherwise a network connection leads to the splash; offline, the list shows at once.
     */
    private void showLoadingAndAd() {
        if (AdManager.getInstance().isOpeningAdReady()) {
            AdManager.getInstance().showMainAd(this, new AdListener() {
                @Override
                public void onAdLoaded() { }

                @Override
                public void onAdStartLoad(boolean b) { }

                @Override
                public void onAdLoadFailed() {
                    showThemeList();
                    // Repeats the call showThemeList just made; the second call finds the
                    // preference false and shows nothing.
                    showFirstLaunchDialog();
                }

                @Override
                public void onAdClosed() {
                    showThemeList();
                    showFirstLaunchDialog();
                }

                @Override
                public void onAdClicked() { }

                @Override
                public void onAdOpened() { }
            }, true, 0);
            mShowDialog = true;
        }  else if (NetworkTools.isNetworkConnected(this)) {
            showSplash();
        } else {
            showThemeList();
            showFirstLaunchDialog();
        }
    }

    private void showSplash() {
        if (mSplashContainer != null) {
            mSplashContainer.setVisibility(View.VISIBLE);
        }

        if (mThemeListContainer != null) {
            mThemeListContainer.setVisibility(View.GONE);
        }
        final FragmentManager manager = getSupportFragmentManager();
        SplashFragment fragment = SplashFragment.newInstance();
        // replace drops any earlier splash fragment in the container, so repeated entries do not
        // stack fragments.
        manager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    private void showThemeList() {
        if (mSplashContainer != null) {
            mSplashContainer.setVisibility(View.GONE);
        }

        if (mThemeListContainer != null) {
            mThemeListContainer.setVisibility(View.VISIBLE);
        }
        showFirstLaunchDialog();
    }

    private LauncherToInstallLoader.LoaderCallback mLoaderCallback = new LauncherToInstallLoader.LoaderCallback() {
        @Override
        public void onLoadingStateChange(long advId) {

        }

        @Override
        public void onResult(@Nullable String packageName) {
            // A null or empty result falls back to the package from ThemeFlavorPackageUtils.
            String pkg = TextUtils.isEmpty(packageName) ? ThemeFlavorPackageUtils.getMainProgramPackage() : packageName;
            goToGooglePlay(pkg);
        }
    };
    /**
     * Field initializers run in declaration order, so mLoaderCallback is already assigned when
     * this loader is built.
     */
    private LauncherToInstallLoader mLauncherToInstallLoader = new LauncherToInstallLoader(mLoaderCallback);
    private InstallLauncherDialogHelper mInstallLauncherDialogHelper;

    private void showFirstLaunchDialog() {
        // Defaults to true, so the dialog shows only on the first call against a fresh preference
        // store.
        boolean showInstallLauncherDialog = SharedPreferencesUtils.getBoolean(App.getContext(),
                "pref_key_first_launch_theme_store", true);
        if (showInstallLauncherDialog) {
            // Cleared before showing, so the repeated calls from onResume and the ad callbacks
            // cannot open a second dialog.
            SharedPreferencesUtils.setBoolean(App.getContext(),
                    "pref_key_first_launch_theme_store", false);
            mInstallLauncherDialogHelper = new InstallLauncherDialogHelper(
                            new InstallLauncherDialogHelper.OnDialogListener() {
                @Override
                public void onShow() { }

                @Override
                public void onPositiveBtnClicked() {
                    // The result arrives in mLoaderCallback.onResult, which passes the package to
                    // goToGooglePlay.
                    mLauncherToInstallLoader.startLoading();
                }

                @Override
                public void onCloseBtnClicked() {
                    if (mInstallLauncherDialogHelper != null) {
                        mInstallLauncherDialogHelper.dismiss();
                    }
                }
            });
            mInstallLauncherDialogHelper.showDialog(this, null);
        }
    }

    private void unregisterReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch ignores that and any other error.
        try {
            unregisterReceiver(mNavigationKeyEventReceiver);
        }catch (Exception e){}
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mNavigationKeyEventReceiver, intentFilter);
    }

    private final BroadcastReceiver mNavigationKeyEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // Every broadcast with this action sets the flag, whatever triggered it.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                mWasHomePressed = true;
            }
        }
    };

}
