/*
 * Wires the theme's main screen around two dialogs and one loader. Apply always marks the theme
 * active first, then either notifies the main program or opens an install dialog, whose positive
 * button starts LauncherToInstallLoader. The loader's result opens a Play Store page. On first
 * creation only, it adds the launcher list, shows an opening ad that is already loaded, and shows
 * a push alert. Back never leaves at once; only the back dialog's negative button does.
 */
package com.bralerix.plugin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.common.util.GooglePlay;
import com.common.util.PackageUtil;
import com.obtetix.lib.constant.AppConstant;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.R;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.back.BackDialogHelper;
import com.bralerix.plugin.fragment.MainLauncherListFragment;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.shortcut.InstallLauncherDialogHelper;
import com.bralerix.plugin.shortcut.PinShortcutManager;
import com.bralerix.plugin.utils.ActiveLauncherThemeUtils;
import com.bralerix.plugin.utils.LauncherToInstallLoader;
import com.bralerix.plugin.utils.ThemeFlavorPackageUtils;

/**
 * The theme's main screen: its preview, Apply and the recommended launchers. Apply hands the theme
 * to the main program, or, without it, offers a launcher to install from Google Play. Back offers
 * the keyboard.
 */
@BaseActivity.PageName("MainActivity")
public class MainActivity extends BaseActivity {
    /**
     * The request code the opening ad's screen is started with; nothing else in this activity
     * starts a screen for a result.
     */
    private static final int REQUEST_CODE_OPENING_AD = 1;

    /**
     * A new helper is made on each Apply while the main program is missing. Its listener dismisses
     * through this field, so the field must be set before showDialog runs.
     */
    private InstallLauncherDialogHelper mInstallLauncherDialogHelper;

    private final LauncherToInstallLoader.LoaderCallback mLoaderCallback = new LauncherToInstallLoader.LoaderCallback() {
        @Override
        public void onLoadingStateChange(long state) {
        }

        @Override
        public void onResult(String packageName) {
            // An empty or null result falls back to the main program. For example, onResult("")
            // opens the Play page of getMainProgramPackage() with the flavor's referrer.
            String pkg = TextUtils.isEmpty(packageName) ? ThemeFlavorPackageUtils.getMainProgramPackage() : packageName;
            GooglePlay.startGooglePlayByKochavaForLauncher(pkg, MainActivity.this, ThemeFlavorPackageUtils.getPlayStoreReferrer(), null);
        }
    };
    /**
     * Java runs field initializers in textual order, so mLoaderCallback must stay declared above
     * this line; moved below, the loader would get null.
     */
    private final LauncherToInstallLoader mLauncherToInstallLoader = new LauncherToInstallLoader(mLoaderCallback);

    /**
     * The callbacks read mBackDialogHelper only when a button is pressed, after this field has
     * been assigned.
     */
    private final BackDialogHelper mBackDialogHelper = new BackDialogHelper(new BackDialogHelper.OnDialogListener() {
        @Override
        public void onCloseBtnClicked() {
            mBackDialogHelper.dismiss();
        }

        @Override
        public void onPositiveBtnClicked() {
            mBackDialogHelper.dismiss();
            // The promotion link is tagged with the source "back_dialog" and opened through
            // ACTION_VIEW.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    AppConstant.getPromotionKikaUrl(AppConstant.PACKAGE_NAME_KIKAKEYBOARD, "back_dialog"))));
        }

        @Override
        public void onNegativeBtnClicked() {
            mBackDialogHelper.dismiss();
            // This calls the superclass's handler directly, because this class's own onBackPressed
            // would only reopen the dialog.
            MainActivity.super.onBackPressed();
        }

        @Override
        public void onShow() {
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyTheme();
            }
        });
        // Null only on first creation. On recreation the fragment manager restores the list
        // itself, and the ad and alert are not shown again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.launcher_list, MainLauncherListFragment.getInstance()).commit();
            // The splash waited for the opening ad; it is shown over this screen.
            if (AdManager.getInstance().isOpeningAdReady()) {
                // The listener ignores every event, so nothing here reacts when the ad opens or
                // closes.
                AdManager.getInstance().showMainAd(this, new SimpleAdListener(), true, REQUEST_CODE_OPENING_AD);
            }
            // A push opened through the splash: its text, when it asks for an alert.
            Intent intent = getIntent();
            String data = intent.getStringExtra("data");
            // An alert is shown only when all three hold: openType is "SmartCross", showAlert is
            // true and data is non-empty.
            if ("SmartCross".equals(intent.getStringExtra("openType"))
                    && intent.getBooleanExtra("showAlert", false) && !TextUtils.isEmpty(data)) {
                new AlertDialog.Builder(this).setMessage(data).setPositiveButton(android.R.string.ok, null).show();
            }
        }
    }

    private void applyTheme() {
        // Set before the install check, so the theme counts as active even when only the install
        // dialog appears.
        ActiveLauncherThemeUtils.setActiveTheme(this);
        if (PackageUtil.isPackageInstalled(this, ThemeFlavorPackageUtils.getMainProgramPackage())) {
            // The main program is told to apply the theme before it is asked to go to the
            // launcher.
            sendBroadcast(ThemeFlavorPackageUtils.getIntentToNotifyMainProgramToApplyTheme(this));
            ThemeFlavorPackageUtils.sendGoToLauncherAfterThemeApplied(this);
        } else {
            if (BuildConfig.SHOW_THEME_STORE_SHORTCUT) {
                PinShortcutManager.createShortcut(PinShortcutManager.THEME_STORE_SHORTCUT_ID);
            }
            mInstallLauncherDialogHelper = new InstallLauncherDialogHelper(new InstallLauncherDialogHelper.OnDialogListener() {
                @Override
                public void onShow() {
                }

                @Override
                public void onCloseBtnClicked() {
                    mInstallLauncherDialogHelper.dismiss();
                }

                @Override
                public void onPositiveBtnClicked() {
                    mInstallLauncherDialogHelper.dismiss();
                    // The dialog is dismissed before loading starts, and the loader's answer
                    // arrives in mLoaderCallback.onResult.
                    mLauncherToInstallLoader.startLoading();
                }
            });
            mInstallLauncherDialogHelper.showDialog(this, null);
        }
    }

    @Override
    public void onBackPressed() {
        mBackDialogHelper.showDialog(this, null);
    }
}
