/*
 * Shows a pager of wallpapers passed in the intent and sets the current page's wallpaper as the
 * home screen, or the home and lock screens. onCreate reads the list and index, resolves a
 * starting item, and hands it to buildUi, which creates the pager and wires the set buttons. A
 * page-change listener keeps a weak reference to the wallpaper on screen. onDownloadClicked reads
 * that reference, loads a screen-sized bitmap through KikaWallpaperManager, and applies it on a
 * background thread. Each outcome is reported by a toast.
 */
package com.obtetix.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obtetix.lib.App;
import com.obtetix.lib.Config;
import com.obtetix.lib.R;
import com.obtetix.lib.ad.utils.MADAdLoaderCallback;
import com.obtetix.lib.kika.managers.KikaWallpaperManager;
import com.obtetix.lib.kika.model.KikaWallpaperInfo;
import com.obtetix.lib.kika.utils.DeviceUtils;
import com.obtetix.lib.ui.adapter.KikaWallpaperDetailPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for a list of wallpapers passed in the intent, opened at the selected one. The
 * wallpaper on the current page is the one the home or home+lock buttons apply.
 */
public class KikaWallpaperDetailActivity extends BaseDetailActivity<KikaWallpaperInfo> implements View.OnClickListener {

    private static final int DEFAULT_SELECTED_IDX = 0;

    /**
     * Index read from the intent; an out-of-range value is later replaced by the first item in
     * getItemFromList.
     */
    @NonNull
    private int mSelectedIdx;
    private List<KikaWallpaperInfo> mKikaWallpaperList;
    private ViewPager mViewPager;
    private View mSetHomeWallpaper;
    private View mSetHomeLockWallpaper;
    /**
     * Holds the home+lock button, the separator and the home button, in that order; the function
     * button reveals all three together.
     */
    private View[] mSetWallpaperContainer;

    /**
     * Updated on each page change and read when a set button is clicked; stays null until onCreate
     * resolves an item.
     */
    @Nullable
    private WeakReference<KikaWallpaperInfo> mCurSelectedWallpaperInfo = null;

    /**
     * The list travels as a parcelable extra, so every item must survive parcelling; the source
     * string is later returned by getKAEDetail.
     */
    public static Intent newIntent(@NonNull Context context, int selectedIdx, ArrayList<KikaWallpaperInfo> list, String source) {
        Intent intent = new Intent(context, KikaWallpaperDetailActivity.class);
        intent.putExtra("key_selected_idx", selectedIdx);
        intent.putExtra("key_source", source);
        intent.putParcelableArrayListExtra("key_wallpaper_info_list", list);
        return intent;
    }

    @Override
    @LayoutRes
    protected int getLayoutResId() {
        return R.layout.activity_kikawallpaper_item_detail;
    }

    @Override
    @LayoutRes
    protected int getAdmobLayoutResId() {
        return R.layout.activity_kikawallpaper_item_detail_admob;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        KikaWallpaperInfo kikaWallpaperInfo = null;
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        if (intent != null) {
            mSelectedIdx = intent.getIntExtra("key_selected_idx", DEFAULT_SELECTED_IDX);
            mKikaWallpaperList = intent.getParcelableArrayListExtra("key_wallpaper_info_list");
            // With no intent, kikaWallpaperInfo stays null and the activity finishes below.
            kikaWallpaperInfo = getItemFromList(mKikaWallpaperList, mSelectedIdx);
        }

        if (kikaWallpaperInfo != null) {
            mCurSelectedWallpaperInfo = new WeakReference<>(kikaWallpaperInfo);
            buildUi(kikaWallpaperInfo);
        } else {
            // No item could be resolved, for example when the list is missing or empty, so there
            // is nothing to show.
            finish();
        }
    }

    @Nullable
    private KikaWallpaperInfo getItemFromList(@Nullable List<KikaWallpaperInfo> list, int selectedIdx) {
        if (list == null || list.size() == 0) {
            return null;
        } else if (selectedIdx >= 0 && selectedIdx < list.size()) {
            return list.get(selectedIdx);
        } else {
            return list.get(0);
        }
    }

    @Override
    protected void buildUi(@NonNull KikaWallpaperInfo info) {
        // The pager pages through the whole list, starting at the selected wallpaper.
        buildUiList(mKikaWallpaperList, mKikaWallpaperList.indexOf(info));
        // Either button may be absent from the inflated layout, so each is null-checked before use
        // here and again in onDownloadClicked.
        mSetHomeWallpaper = findViewById(R.id.set_home_wallpaper);
        if (mSetHomeWallpaper != null) {
            mSetHomeWallpaper.setOnClickListener(this);
        }

        mSetHomeLockWallpaper = findViewById(R.id.set_home_locker_wallpaper);
        if (mSetHomeLockWallpaper != null) {
            mSetHomeLockWallpaper.setOnClickListener(this);
        }
        mSetWallpaperContainer = new View[3];
        mSetWallpaperContainer[0] = mSetHomeLockWallpaper;
        mSetWallpaperContainer[1] = findViewById(R.id.separator);
        mSetWallpaperContainer[2] = mSetHomeWallpaper;
    }

    private void buildUiList(@NonNull final List<KikaWallpaperInfo> list, int initIndex) {
        mViewPager.setAdapter(new KikaWallpaperDetailPagerAdapter(this, list));
        // The initial page is set before the listener is attached, so this call does not update
        // mCurSelectedWallpaperInfo; onCreate has already stored that item.
        mViewPager.setCurrentItem(initIndex);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Uses the same lookup as onCreate, so a position outside the list would resolve
                // to the first wallpaper rather than throw.
                mCurSelectedWallpaperInfo = new WeakReference<>(getItemFromList(list, position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void fetchItem(String key) {
        // do nothing
    }

    @Override
    protected boolean showDetailImage() {
        return false;
    }

    @Override
    protected boolean showAuthor() {
        return false;
    }

    @Override
    protected String getAdId() {
        return Config.getAdmobNativeIdDetailedView();
    }

    @Nullable
    @Override
    protected MADAdLoaderCallback getAdLoaderCallback() {
        return Config.getDetailAdMobCallback();
    }

    @Override
    protected String getDetailFacebookAdId() {
        return "";
    }

    @Override
    protected String getKoalaOid() {
        return DeviceUtils.getKoalaAdIdWithModelInfo("kk_comn_emj_detl");
    }

    @Override
    protected String getKAEFrom() {
        return "kk_comn_emj_detl";
    }

    @Override
    protected String getKAEDetail() {
        return getIntent().getStringExtra("key_source");
    }

    @Override
    @NonNull
    protected DetailType getDetailType() {
        return DetailType.WALLPAPER;
    }

    @Override
    @Nullable
    protected String getDetailPackageName() {
        // Gives the current wallpaper's image URL in place of a package name; this is null when no
        // reference is held or the referent is gone.
        KikaWallpaperInfo info = mCurSelectedWallpaperInfo == null ? null : mCurSelectedWallpaperInfo.get();
        return info == null ? null : info.getImgUrl();
    }

    @Override
    protected void onDownloadClicked(int viewId) {
        // Works out which button was pressed from its view id; a null button never matches.
        boolean isSetHomeLockWallpaper = mSetHomeLockWallpaper != null && viewId == mSetHomeLockWallpaper.getId();
        // the home + locker button also sets the home wallpaper
        final boolean isSetHomeWallpaper = (mSetHomeWallpaper != null && viewId == mSetHomeWallpaper.getId()) || isSetHomeLockWallpaper;
        // The function button only reveals the set buttons; it applies nothing and skips the super
        // call at the end.
        if (mBtnFunction != null && viewId == mBtnFunction.getId()) {
            if (mSetWallpaperContainer != null) {
                for (View view : mSetWallpaperContainer) {
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (isSetHomeLockWallpaper || isSetHomeWallpaper) {
            App.showToast(KikaWallpaperManager.getSetWallpaperStartStringResId());
            if (mCurSelectedWallpaperInfo != null) {
                WindowManager windowManager = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
                Point point = new Point();
                point.x = 0;
                point.y = 0;
                // Without a window manager the requested size stays 0 x 0.
                if (windowManager != null) {
                    final Display display = windowManager.getDefaultDisplay();
                    // From API 17, getRealSize gives the full panel size including system bars;
                    // older releases fall back to getSize, which reports the app-usable area.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        display.getRealSize(point);
                    } else {
                        display.getSize(point);
                    }
                }
                final int reqWidth = point.x;
                final int reqHeight = point.y;
                // Copied into a final local so the anonymous target and runnable below can read
                // it.
                final boolean setHomeLockerWallpaper = isSetHomeLockWallpaper;

                KikaWallpaperManager.loadWallpaperResource(App.getContext(), reqWidth, reqHeight, mCurSelectedWallpaperInfo.get(),
                        new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // The set calls run on a new thread rather than inside the Glide
                                // callback, and the result toast is posted from that thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A step that was not requested counts as successful, so
                                        // the result reflects only what was asked for. For
                                        // example, a home-only click leaves lockScreenSuccess
                                        // true, and the toast depends on setWallPaper alone.
                                        boolean homeSuccess = !isSetHomeWallpaper;
                                        if (isSetHomeWallpaper) {
                                            homeSuccess = KikaWallpaperManager.setWallPaper(KikaWallpaperDetailActivity.this, resource);
                                        }
                                        boolean lockScreenSuccess = !setHomeLockerWallpaper;
                                        if (setHomeLockerWallpaper) {
                                            lockScreenSuccess = KikaWallpaperManager.setLockerWallPaper(resource);
                                        }
                                        App.showToast(KikaWallpaperManager.getSetWallpaperResultStringResId(homeSuccess, lockScreenSuccess));
                                    }
                                }).start();
                            }
                        });
            } else {
                // Nothing was set: the home step failed, and so did the lock step if it was asked for.
                App.showToast(KikaWallpaperManager.getSetWallpaperResultStringResId(false, !isSetHomeLockWallpaper));
            }
            // Reached for both set buttons, whether or not a wallpaper reference was present.
            super.onDownloadClicked(viewId);
        }
    }
}
