/*
 * Fetches the emoji category list from the server and keeps a file copy of the raw JSON so it can
 * be read later without the network. A sync downloads the JSON on RxJava's io scheduler using a
 * shared OkHttp client and parses it. Only when parsing yields a list does it write the text to
 * the cache file; the callback then runs on the main thread. A static flag drops sync calls made
 * while one is running. The cache load reads the same file back through the same parser, so both
 * paths report results through the same callback interface.
 */
package com.bralerix.plugin.emoji;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.bralerix.plugin.R;
import com.bralerix.plugin.utils.FileUtils;
import com.bralerix.plugin.utils.Logger;
import com.obtetix.lib.App;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EmojiIconHelper {
    private static final String LOG_TAG = EmojiIconHelper.class.getSimpleName();
    /**
     * Built once, at class load, from a string resource through the app context. The list URL is
     * this prefix plus the remote file name: a base of B/ gives B/emoji/emoji_list.json.
     */
    public static final String EMOJI_URI_PREFIX = App.getContext().getString(R.string.server_base_url) + "emoji/";

    private static final String EMOJI_LIST_REMOTE_FILE = "emoji_list.json";
    /**
     * The cache file holds the same JSON text as the download, under a different name.
     */
    private static final String EMOJI_CATEGORY_CACHE_FILE = "emoji_list.dat";

    /**
     * Both timeouts are in seconds. A call that stalls throws from execute and ends in onError.
     */
    private static final int READ_TIMEOUT = 30;
    private static final int CONNECT_TIMEOUT = 30;

    private static OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            .build();

    /**
     * Guards against overlapping syncs. It is set before the request and cleared when the result
     * or error is delivered. A call made while it is set returns at once and never invokes its
     * callback.
     */
    private static boolean sSyncingFromServer = false;

    public static void syncEmojiListFromServerAsync(@Nullable final EmojiIconRequestCallback<EmojiIconCategoryList>
                                                            callback) {
        Logger.d(LOG_TAG, "syncEmojiListFromServerAsync: " + sSyncingFromServer);
        if (sSyncingFromServer) {
            return;
        }

        sSyncingFromServer = true;

        Single.fromCallable(new Callable<EmojiIconCategoryList>() {
            @Override
            public EmojiIconCategoryList call() throws Exception {
                String emojiListURL = getEmojiListURL();

                Request request = new Request.Builder().url(emojiListURL).build();
                Response response = sClient.newCall(request).execute();

                Logger.d(LOG_TAG, "response: " + response);

                // RxJava 1 allows nulls, so returning null here reaches the callback as
                // onSuccess(null), not onFail.
                if (response == null || response.body() == null) {
                    return null;
                }

                // Reads the whole body into memory as one string.
                String emojiListJson = response.body().string();
                Logger.d(LOG_TAG, "emojiListJson: " + emojiListJson);
                EmojiIconCategoryList emojiIconCategoryList = EmojiIconCategoryList.parseEmojiIconCategoryInfo
                        (emojiListJson);
                // 更新到 cache 中的 json string
                if (emojiIconCategoryList != null) {
                    // Only text that parsed into a list is written. A download that parses to
                    // null, or throws, leaves the earlier cache file unchanged.
                    saveEmojiListToCacheSync(emojiListJson);
                }

                return emojiIconCategoryList;
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new SingleSubscriber<EmojiIconCategoryList>() {
              @Override
              public void onSuccess(EmojiIconCategoryList value) {
                  Logger.d(LOG_TAG, "onSuccess: " + value);
                  // The flag is cleared before the callback runs, so the callback itself can start
                  // a new sync.
                  sSyncingFromServer = false;
                  if (callback != null) {
                      callback.onSuccess(value);
                  }
              }

              @Override
              public void onError(Throwable error) {
                  Logger.e(LOG_TAG, "onError", error);
                  // Parse or network exceptions thrown in the callable arrive here, and the flag
                  // is cleared just as on success.
                  sSyncingFromServer = false;
                  if (callback != null) {
                      callback.onFail(error);
                  }
              }
          });
    }

    private static String getEmojiListURL() {
        return EMOJI_URI_PREFIX + EMOJI_LIST_REMOTE_FILE;
    }

    /**
     * Writes on the calling thread; in this file it is only reached from the io-scheduler
     * callable.
     */
    @WorkerThread
    private static void saveEmojiListToCacheSync(@NonNull String emojiListJson) {
        FileUtils.saveToFileCacheSync(emojiListJson, EMOJI_CATEGORY_CACHE_FILE);
    }

    public static void loadEmojiListFromCacheAsync(
            @Nullable final EmojiIconRequestCallback<EmojiIconCategoryList> callback) {
        Logger.d(LOG_TAG, "loadEmojiListFromCacheAsync");
        // This path has no in-progress guard; each call reads and parses the file again.
        Single.fromCallable(new Callable<EmojiIconCategoryList>() {
            @Override
            public EmojiIconCategoryList call() throws Exception {
                String emojiIconCategoryListInfo = FileUtils.loadInfoFromFileCacheSync(EMOJI_CATEGORY_CACHE_FILE);
                Logger.d(LOG_TAG, "loadEmojiListFromCacheAsync, emojiIconCategoryListInfo: "
                        + emojiIconCategoryListInfo);
                return EmojiIconCategoryList.parseEmojiIconCategoryInfo(emojiIconCategoryListInfo);
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new SingleSubscriber<EmojiIconCategoryList>() {
              @Override
              public void onSuccess(EmojiIconCategoryList value) {
                  if (callback != null) {
                      callback.onSuccess(value);
                  }
              }

              @Override
              public void onError(Throwable error) {
                  if (callback != null) {
                      callback.onFail(error);
                  }
              }
          });
    }

    /**
     * Package-private, and both methods are called on the main thread because of observeOn.
     */
    interface EmojiIconRequestCallback<T> {
        void onSuccess(T result);

        void onFail(Throwable throwable);
    }
}
