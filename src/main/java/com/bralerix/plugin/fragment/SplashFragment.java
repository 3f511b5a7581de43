/*
 * Runs a timed loading screen with a logo, a spinning image whose emoji swaps, and a progress bar
 * with changing status text, then leaves for the main screen. onViewCreated picks the pacing from
 * network state. If an opening ad is already ready it leaves at once. Otherwise it starts or waits
 * for an ad load while handler timers advance the screen, and whichever of ad-loaded or the
 * timeout comes first calls gotoMain. gotoMain starts MainActivity, or ThemeStoreActivity when
 * hosted there, forwarding chosen extras and pass-through keys, and finishes the host. A
 * close-system-dialogs broadcast finishes the host and blocks that launch. onResume and onPause
 * log start and show-time events.
 */
package com.bralerix.plugin.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.common.util.NetworkTools;
import com.common.util.PackageUtil;
import com.bralerix.event.Tracker;
import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.activity.ThemeStoreActivity;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.utils.ThemeFlavorPackageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SplashFragment extends Fragment {

    private static final int MAX_PROGRESS = 100;
    private final static int UPDATE_PROGRESS_INTERVAL_SMALL = 30;
    /**
     * Per-step delay. 100 steps at 70 ms take 7000 ms and at 30 ms take 3000 ms, matching the two
     * goto-main delays, so the bar fills just as the timeout fires.
     */
    private final static int UPDATE_PROGRESS_INTERVAL_LARGE = 70;
    private int updateProgressInterval;

    /**
     * nextInt(35) gives 0 to 34, so PROGRESS1 is 20 to 54, and PROGRESS2 is 55 to 79. The ranges
     * never overlap, so status text 2 always shows before text 3. Both are static, so they are
     * drawn once per class load and shared by every instance.
     */
    private static final int PROGRESS1 = new Random().nextInt(35) + 20;
    private static final int PROGRESS2 = new Random().nextInt(25) + 55;
    private final static int GOTO_MAIN_DELAY_LARGE = 7000;
    private final static int GOTO_MAIN_DELAY_SMALL = 3000;
    private int gotoMainDelay;

    private final static int UPDATE_EMOJI_INTERVAL = 600;

    private ImageView imeLogoIV;
    private ImageView loadingIV;
    private ImageView mBackground;
    private TextView statusTV;
    private ProgressBar loadingPB;

    private int curEmojiIndex = 0;
    /**
     * updateEmoji steps through these in order and wraps back to the first.
     */
    private int[] emojiIds = {R.drawable.locker_loading_emoji_1, R.drawable.locker_loading_emoji_2};

    private int progress = 0;
    /**
     * Created on the constructing thread's looper, so all three runnables run on that thread and
     * update views there.
     */
    private Handler handler = new Handler();
    private Runnable updateEmojiRunnable = new Runnable() {
        @Override
        public void run() {
            updateEmoji();
        }
    };

    private Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    private AdLoadReceiver mAdLoadReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private ValueAnimator valueAnimator;
    /**
     * The timeout path passes true, which adds the skip_splash extra; the ad-loaded paths pass
     * false.
     */
    protected Runnable gotoMainRunnable = new Runnable() {
        @Override
        public void run() {
            gotoMain(true);
        }
    };
    /**
     * Set once a close-system-dialogs broadcast arrives. After that gotoMain does nothing, so a
     * launch queued later cannot start another screen.
     */
    private boolean checkHomeKeyClicked;
    private BroadcastReceiver mNavigationKeyEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                    checkHomeKeyClicked = true;
                    Activity activity = getActivity();
                    activity.finish();
                }
            }
        }
    };
    /**
     * Read only when gotoMain builds its intent, so keys added after that are not forwarded.
     */
    private List<PassThroughData> mPassThroughDataList = new ArrayList<>();
    /**
     * Holds the resume timestamp until onPause replaces it with the elapsed time.
     */
    private long mSplashShowTime = 0L;

    /**
     * Duplicate keys are both kept, and the later one wins because each putExtra overwrites the
     * same key.
     */
    public void addPassThroughKey(@NonNull String key, @Nullable String value) {
        mPassThroughDataList.add(new PassThroughData(key, value));
    }

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before the animation and Glide load that use them. The broadcast manager
        // is fetched here because onViewCreated needs it when a load is already running.
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        imeLogoIV = (ImageView) view.findViewById(R.id.iv_keyboard_logo);
        loadingIV = (ImageView) view.findViewById(R.id.iv_loading);
        statusTV = (TextView) view.findViewById(R.id.tv_status);
        loadingPB = (ProgressBar) view.findViewById(R.id.pb_loading);
        setupImeLogo();
        initEmojiAnim();
        setupBackground();
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        return view;
    }

    private void setupBackground() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered first, so a home press during any branch below still finishes the host.
        registerReceiver();
        if (NetworkTools.isNetworkConnected(getContext())) {
            updateProgressInterval = UPDATE_PROGRESS_INTERVAL_LARGE;
            gotoMainDelay = GOTO_MAIN_DELAY_LARGE;
            // A ready ad leaves at once and returns before any timer is posted. The ad-load
            // receiver is not registered yet, so its unregister does nothing.
            if (AdManager.getInstance().isOpeningAdReady()) {
                removeAllHandleCallbacks();
                unRegisterAdLoadReceiver();
                gotoMain(false);
                return;
            }
            if (!AdManager.getInstance().isOpeningAdLoading()) {
                // The timers below are still posted, so this listener races the 7000 ms timeout
                // and whichever fires first launches.
                AdManager.getInstance().loadMainAd(getActivity(), new SimpleAdListener() {
                    @Override
                    public void onAdLoaded() {
                        removeAllHandleCallbacks();
                        gotoMain(false);
                    }
                });
            } else {
                // A load already running shortens the timeout to 7000 − 3000 = 4000 ms, so the bar
                // reaches about 57 of 100 before leaving; its result arrives as a local broadcast.
                gotoMainDelay -= GOTO_MAIN_DELAY_SMALL;
                registerAdLoadReceiver();
            }
        } else {
            // Offline pacing uses 30 ms per step and a 3000 ms timeout, and no ad is requested.
            updateProgressInterval = UPDATE_PROGRESS_INTERVAL_SMALL;
            gotoMainDelay = GOTO_MAIN_DELAY_SMALL;
            Toast.makeText(getContext(), R.string.out_of_network, Toast.LENGTH_SHORT).show();
        }
        // Reached in every branch except the ready-ad return.
        postEmojiUpdateTask();
        postProgressTask();
        postGotoMainTask();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops both receivers and all queued handler tasks, so none of them runs against views
        // that are gone.
        unRegisterAdLoadReceiver();
        unregisterReceiver();
        removeAllHandleCallbacks();
    }

    private void setupImeLogo() {
        Glide
                .with(this)
                .load(R.drawable.splash_main_icon)
                .dontAnimate()
                .into(imeLogoIV);
    }

    private void initEmojiAnim() {
        // One turn takes 1200 ms and repeats until removeAllHandleCallbacks cancels it. With the
        // 600 ms emoji swap, the image changes twice per turn.
        valueAnimator = ObjectAnimator.ofFloat(loadingIV, "rotationY", 0.0F, 360.0F).setDuration(1200);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.start();
    }

    private void postEmojiUpdateTask() {
        // Removing first keeps at most one pending copy, so repeated posts cannot speed up the
        // cycle.
        handler.removeCallbacks(updateEmojiRunnable);
        handler.postDelayed(updateEmojiRunnable, UPDATE_EMOJI_INTERVAL);
    }

    private void postProgressTask() {
        handler.removeCallbacks(updateProgressRunnable);
        handler.postDelayed(updateProgressRunnable, updateProgressInterval);
    }

    private void postGotoMainTask() {
        handler.removeCallbacks(gotoMainRunnable);
        handler.postDelayed(gotoMainRunnable, gotoMainDelay);
    }

    private void updateEmoji() {
        // With two images the index alternates 0, 1, 0, 1, once every 600 ms.
        curEmojiIndex = (curEmojiIndex + 1) % emojiIds.length;
        loadingIV.setImageResource(emojiIds[curEmojiIndex]);
        postEmojiUpdateTask();
    }

    private void updateProgress() {
        // Stops reposting at 100, so the chain ends on its own. Status text changes only on the
        // exact steps PROGRESS1 and PROGRESS2. For example, with PROGRESS1 = 30 at 70 ms per step,
        // text 2 appears after about 2100 ms.
        if (progress < MAX_PROGRESS) {
            progress++;
            loadingPB.setProgress(progress);
            if (progress == PROGRESS1) {
                statusTV.setText(R.string.check_progress_2);
            } else if (progress == PROGRESS2) {
                statusTV.setText(R.string.check_progress_3);
            }
            postProgressTask();
        }
    }

    /**
     * Called by AdLoadReceiver after an ad loads, so no skip_splash extra is added.
     */
    private void gotoMain() {
        gotoMain(false);
    }

    private void gotoMain(boolean skipSplash) {
        if (!checkHomeKeyClicked) {
            // This nulls the navigation receiver field, so a later registerReceiver call would not
            // register it again.
            unregisterReceiver();
            final Activity activity = getActivity();
            // A detached fragment has no activity, and then nothing is launched.
            if (null != activity) {
                Intent intent;
                // The target is the host's own class when the host is ThemeStoreActivity;
                // otherwise it is MainActivity.
                if (activity instanceof ThemeStoreActivity) {
                    intent = new Intent(activity, ThemeStoreActivity.class);
                } else {
                    intent = new Intent(activity, MainActivity.class);
                }
                Intent i = activity.getIntent();
                // All three extras must be present. data and showAlert are copied, with showAlert
                // defaulting to true, but openType is always replaced with SmartCross.
                if (i.hasExtra("data") && i.hasExtra("openType") && i.hasExtra("showAlert")) {
                    intent.putExtra("data", i.getStringExtra("data"));
                    intent.putExtra("openType", "SmartCross");
                    intent.putExtra("showAlert", i.getBooleanExtra("showAlert", true));
                }
                if (skipSplash) {
                    intent.putExtra("skip_splash", true);
                }
                // With CLEAR_TOP, if the target already runs in the task, the activities above it
                // are closed instead of a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Pass-through extras go in last, so one sharing a key with data, openType,
                // showAlert or skip_splash overwrites it. Null entries are skipped.
                for (PassThroughData data : mPassThroughDataList) {
                    if (data != null) {
                        intent.putExtra(data.mKey, data.mValue);
                    }
                }
                startActivity(intent);
                activity.finish();
            }
        }
    }

    private void registerAdLoadReceiver() {
        if (mAdLoadReceiver == null) {
            mAdLoadReceiver = new AdLoadReceiver();
        }
        IntentFilter filter = new IntentFilter();
        // Listens for both outcomes, but only ad_loaded acts.
        filter.addAction("ad_loaded");
        filter.addAction("ad_failed_to_load");
        localBroadcastManager.registerReceiver(mAdLoadReceiver, filter);
    }

    private void unRegisterAdLoadReceiver() {
        if (mAdLoadReceiver != null) {
            // Any exception is swallowed. The field is nulled only after a successful unregister,
            // which makes a second call a no-op.
            try {
                localBroadcastManager.unregisterReceiver(mAdLoadReceiver);
                mAdLoadReceiver = null;
            } catch (Exception e) {
            }
        }
    }

    private void unregisterReceiver() {
        if (mNavigationKeyEventReceiver != null) {
            // Nulling after success makes later calls no-ops and keeps registerReceiver from
            // registering it again in this fragment.
            try {
                getContext().unregisterReceiver(mNavigationKeyEventReceiver);
                mNavigationKeyEventReceiver = null;
            } catch (Exception e) {
            }
        }
    }

    private void registerReceiver() {
        // Skipped once unregisterReceiver has nulled the field.
        if (mNavigationKeyEventReceiver != null) {
            IntentFilter settingFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // A system broadcast: LocalBroadcastManager would never deliver it.
            getContext().registerReceiver(mNavigationKeyEventReceiver, settingFilter);
        }
    }

    private void removeAllHandleCallbacks() {
        handler.removeCallbacks(updateEmojiRunnable);
        handler.removeCallbacks(updateProgressRunnable);
        handler.removeCallbacks(gotoMainRunnable);

        // With the runnables nulled, the timers cannot be reposted in this fragment instance.
        // Every caller does this only as the screen leaves or its view is destroyed.
        updateEmojiRunnable = null;
        updateProgressRunnable = null;
        gotoMainRunnable = null;
        // Stops the endless rotation started in initEmojiAnim.
        valueAnimator.cancel();
        loadingIV.clearAnimation();
    }

    class AdLoadReceiver extends BroadcastReceiver {

        private AdLoadReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A failed load is ignored, so the timeout still launches.
            switch (action) {
                case "ad_loaded":
                    removeAllHandleCallbacks();
                    gotoMain();
                    break;
                case "ad_failed_to_load":
                    break;
            }
        }
    }

    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent();
            intent.putExtra("from_splash", true);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // track
        mSplashShowTime = System.currentTimeMillis();
        // launcher_install is added only for the two flavors checked, as true or false for whether
        // the main program package is installed.
        Tracker.Extra firstUndilutedEnterEvent = new Tracker.Extra();
        if (ThemeFlavorPackageUtils.isKikaLauncherFlavor() || ThemeFlavorPackageUtils.isKikaWallpaperFlavor()) {
            String mainProgramPackage = ThemeFlavorPackageUtils.getMainProgramPackage();
            firstUndilutedEnterEvent.put("launcher_install", Boolean.toString(PackageUtil.isPackageInstalled(getContext(), mainProgramPackage)));
        }
        com.common.track.Tracker.onEvent(getContext(), "APPLICATION", "START", "ENTER", firstUndilutedEnterEvent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Turns the start timestamp into elapsed milliseconds, for example resumed at 10000 and
        // paused at 13200 gives 3200. The subtraction runs for every flavor, but only the two
        // checked flavors log it.
        mSplashShowTime = System.currentTimeMillis() - mSplashShowTime;
        if (ThemeFlavorPackageUtils.isKikaLauncherFlavor() || ThemeFlavorPackageUtils.isKikaWallpaperFlavor()) {
            Tracker.Extra customizedExtra = new Tracker.Extra();
            customizedExtra.put("LOADING_TIME", Long.toString(mSplashShowTime));
            com.common.track.Tracker.onEvent(getContext(), "LOADING_AD_PAGE", "OPENING_AD", "LOADING_TIME", customizedExtra);
        }
    }

    /**
     * One key and optional value added by addPassThroughKey; gotoMain copies each into the launch
     * intent.
     */
    class PassThroughData {

        @NonNull
        private String mKey;
        @Nullable
        private String mValue;

        PassThroughData(@NonNull String key, @Nullable String value) {
            mKey = key;
            mValue = value;
        }
    }
}
