/*
 * Holds in-memory wallpaper catalogue lists and a thumbnail cache, and wraps the calls that load a
 * wallpaper image and apply it to the home screen or the locker. The home list, the popular list
 * and the thumbnail map are static, so every caller shares them, whether it goes through the
 * instance from getInstance or through the static methods. A typical path is loadWallpaperResource
 * to get a cropped bitmap, then setWallPaper and setLockerWallPaper to apply it. The two boolean
 * results then go to getSetWallpaperResultStringResId, which picks the message to show.
 */
package com.obtetix.lib.kika.managers;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obtetix.lib.Config;
import com.obtetix.lib.R;
import com.obtetix.lib.kika.model.KikaWallpaperInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc : 图片相关.
 */
public class KikaWallpaperManager {
    @Nullable
    private static KikaWallpaperManager sInstance;

    /**
     * 启动设置壁纸文字资源.
     */
    @StringRes
    public static int getSetWallpaperStartStringResId() {
        return R.string.set_wallpaper_setting;
    }

    /**
     * 设置壁纸成功文字资源.
     */
    @StringRes
    public static int getSetWallpaperSuccessStringResId() {
        return R.string.set_wallpaper_success;
    }

    /**
     * 同时设置锁屏和桌面失败文字资源.
     */
    @StringRes
    public static int getSetWallpaperHomeScreenAndLockerFailStringResId() {
        return R.string.ml_set_wallpaper_fail_both;
    }

    /**
     * 桌面设置失败文字资源.
     */
    @StringRes
    public static int getSetWallpaperHomeScreenFailStringResId() {
        return R.string.ml_set_wallpaper_launcher_fail;
    }

    /**
     * 锁屏设置失败.
     */
    @StringRes
    public static int getSetWallpaperLockerFailStringResId() {
        return R.string.ml_set_wallpaper_locker_fail;
    }

    /**
     * 设置壁纸结果.
     *
     * @param launcherResult 设置启动器壁纸是否成功.
     * @param lockerResult   是否设置了锁屏壁纸且设置成功.
     * @return 设置壁纸结果文字.
     */
    @StringRes
    public static int getSetWallpaperResultStringResId(boolean launcherResult, boolean lockerResult) {
        int resId;
        // Each flag selects one branch. For example, launcherResult true and lockerResult false
        // falls to the second branch and yields the locker-failure string, while both false yields
        // the combined home-and-locker failure string.
        if (launcherResult && lockerResult) {
            // 桌面和锁屏全部设置成功.
            resId = getSetWallpaperSuccessStringResId();
        } else if (launcherResult) {
            // 锁屏设置失败.
            resId = getSetWallpaperLockerFailStringResId();
        } else if (lockerResult) {
            // 桌面设置失败.
            resId = getSetWallpaperHomeScreenFailStringResId();
        } else {
            // 桌面和锁屏全部设置失败.
            resId = getSetWallpaperHomeScreenAndLockerFailStringResId();
        }
        return resId;
    }

    /**
     * Callback that receives the job of applying a locker wallpaper. setLockerWallPaper returns
     * this method's boolean as its own success value.
     */
    public interface OnLockerWallpaperChangedListener {
        boolean onLockerWallpaperChanged(@NonNull Bitmap wallpaper);
    }

    /**
     * This list is static, so all instances and callers share it. setHomeWallpaperList replaces
     * its contents while holding a lock on the list itself.
     */
    @NonNull
    private static final List<KikaWallpaperInfo> mHomeList = new ArrayList<>();

    @NonNull
    private static final List<KikaWallpaperInfo> mPopularList = new ArrayList<>();

    /**
     * Maps a non-empty key to a weak reference. An entry can stop yielding its Drawable once the
     * garbage collector reclaims it, even though the key stays in the map.
     */
    @NonNull
    private static final Map<String, WeakReference<Drawable>> mCachedThumbnails = new HashMap<>();

    private KikaWallpaperManager() {
    }

    /**
     * Creates the single instance lazily. The method is synchronized on the class, so concurrent
     * first calls still create only one instance.
     */
    public static synchronized KikaWallpaperManager getInstance() {
        if (sInstance == null) {
            sInstance = new KikaWallpaperManager();
        }
        return sInstance;
    }

    /**
     * get home wallpaper list
     */
    public List<KikaWallpaperInfo> getHomeWallpaperList() {
        // Returns the shared list object itself, so a later setHomeWallpaperList call changes the
        // contents the caller already holds.
        synchronized (mHomeList) {
            return mHomeList;
        }
    }

    public void setHomeWallpaperList(List<KikaWallpaperInfo> homeList) {
        setList(homeList, mHomeList);
    }

    public List<KikaWallpaperInfo> getPopularWallpaperList() {
        synchronized (mPopularList) {
            return mPopularList;
        }
    }

    public void setPopularWallpaperList(@Nullable List<KikaWallpaperInfo> popularList) {
        setList(popularList, mPopularList);
    }

    /**
     * Clears and then refills the target while holding its monitor. A null source therefore leaves
     * the cached list empty rather than unchanged, and the source elements are added as
     * references.
     */
    private void setList(@Nullable List<KikaWallpaperInfo> homeList, @NonNull List<KikaWallpaperInfo> cachedList) {
        synchronized (cachedList) {
            cachedList.clear();
            if (homeList != null) {
                cachedList.addAll(homeList);
            }
        }
    }

    /**
     * The body is empty, so calling this method has no effect.
     */
    @Deprecated
    public static void setWallpaper(@NonNull Context context, @NonNull KikaWallpaperInfo wallpaperInfo) {
        //do nothing
    }

    /**
     * get desired size bitmap with centerCrop scale type.
     *
     * @param desiredWidth  is a target width
     * @param desiredHeight is a target height
     */
    public static void loadWallpaperResource(@NonNull Context context, int desiredWidth, int desiredHeight,
                                             @NonNull KikaWallpaperInfo wallpaper, @NonNull SimpleTarget<Bitmap> target) {
        // Glide scales the image at the wallpaper's URL to fill desiredWidth by desiredHeight,
        // crops the overflow, and delivers the bitmap asynchronously to target.
        Glide.with(context).load(wallpaper.getImgUrl()).asBitmap().centerCrop().override(desiredWidth, desiredHeight).into(target);
    }

    /**
     * set system wallpaper
     *
     * @return Return true indicates success, otherwise failure
     */
    public static boolean setWallPaper(@NonNull Context context, @NonNull Bitmap bitmap) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context.getApplicationContext());
        boolean result = false;
        // Any exception from setBitmap, such as an IOException or a SecurityException, is
        // swallowed and reported only as a false return.
        try {
            wallpaperManager.setBitmap(bitmap);
            result = true;
        } catch (Exception e) {
            // do nothing
        }
        return result;
    }

    /**
     * set locker wallpaper must be implements {@link OnLockerWallpaperChangedListener}
     */
    public static boolean setLockerWallPaper(@NonNull Bitmap wallpaper) {
        // Returns false when no listener is registered in Config; otherwise it returns whatever
        // the listener returns.
        OnLockerWallpaperChangedListener listener = Config.getLockerWallpaperChangeListener();
        return listener != null && listener.onLockerWallpaperChanged(wallpaper);
    }

    /**
     * 记录已下载/缓存的Drawable。
     *
     * @param drawable 要缓存的Drawable，可为null。
     * @param key      缓存的标识。
     */
    public static void setCachedThumbnails(@Nullable Drawable drawable, @Nullable String key) {
        // Null or empty keys are ignored, and a repeated key replaces the earlier reference. A
        // null drawable stores a reference that always reads back null.
        if (!TextUtils.isEmpty(key)) {
            WeakReference<Drawable> wr = new WeakReference<>(drawable);
            synchronized (mCachedThumbnails) {
                mCachedThumbnails.put(key, wr);
            }
        }
    }

    /**
     * 获取已经缓存/下载的Drawable。
     *
     * @param key 缓存的标识。
     * @return 如果返回null表示没用缓存/下载，否则使用此Drawable。
     */
    @Nullable
    public static Drawable getCachedThumbnails(@Nullable String key) {
        Drawable drawable;
        // Returns null for an empty key, an unknown key, or a key whose Drawable has been
        // collected, so a null result means the caller must load the image again.
        if (TextUtils.isEmpty(key)) {
            drawable = null;
        } else {
            synchronized (mCachedThumbnails) {
                WeakReference<Drawable> weakReference = mCachedThumbnails.get(key);
                if (weakReference == null) {
                    drawable = null;
                } else {
                    drawable = weakReference.get();
                }
            }
        }
        return drawable;
    }
}
