/*
 * Fetches recommendation lists from RecommendManager by a fixed key and hands them to
 * RecommendCallback implementations. Each public retrieve call goes through the generic
 * retrieveRecommend, which turns success into a finishAction call and every error path into
 * onFail. The count-based calls then drop entries whose package is already installed and pick a
 * random subset. The getLauncher overloads separately build Launcher objects from a Recommend or a
 * bare key.
 */
package com.bralerix.plugin.dashboard

import android.text.TextUtils
import com.obtetix.lib.App
import com.obtetix.lib.kika.model.Launcher
import com.obtetix.lib.kika.model.Recommend
import com.obtetix.lib.kika.model.RecommendList
import com.obtetix.lib.kika.model.ResultData
import com.obtetix.lib.kika.request.RequestManager
import com.obtetix.lib.utils.PackageUtils
import com.obtetix.lib.utils.RecommendManager
import retrofit2.Response
import java.io.IOException
import java.util.Random

object DashboardRecommendHelper {

    /**
     * The type parameter is used with "in" so that a callback for a supertype can receive an
     * ArrayList or a single Recommend.
     */
    interface RecommendCallback<T> {
        fun onResult(result: T)
        fun onFail(error: Throwable)
    }

    /**
     * Passing a negative count returns every entry whose package is not installed.
     */
    fun retrieveRecommendTheme(count: Int, callback: RecommendCallback<in ArrayList<Recommend>>?, forceReload: Boolean = false) {
        retrieveRecommend("mA1cfrwpx1", { recommendList ->
            chooseRecommendThemeByRandom(recommendList, count, callback)
        }, callback, forceReload)
    }

    /**
     * An empty packageName starts no request and calls neither callback method; otherwise onResult
     * runs once per entry with that pkgName, and never if none matches.
     */
    fun retrieveRecommendTheme(packageName: String, callback: RecommendCallback<in Recommend>, forceReload: Boolean = false) {
        if (!TextUtils.isEmpty(packageName)) {
            retrieveRecommend("mA1cfrwpx1", { recommendList ->
                recommendList.forEach {
                    if (packageName == it.pkgName) {
                        callback.onResult(it)
                    }
                }
            }, callback, forceReload)
        }
    }

    fun retrieveRecommendLiveWallpaper(count: Int, callback: RecommendCallback<in ArrayList<Recommend>>?, forceReload: Boolean = false) {
        retrieveRecommend("t-EL6RH_qS", { recommendList ->
            chooseRecommendThemeByRandom(recommendList, count, callback)
        }, callback, forceReload)
    }

    /**
     * A null callback means failures are dropped; on success the callback is reached only through
     * finishAction.
     */
    fun <T> retrieveRecommend(key: String, finishAction: (recommendList: List<Recommend>) -> Unit, callback: RecommendCallback<in T>?, forceReload: Boolean = false) {
        RecommendManager.getInstance().retrieveRecommend(key, object : RequestManager.Callback<ResultData<RecommendList>>() {
            override fun success(response: Response<ResultData<RecommendList>>?, result: ResultData<RecommendList>?) {
                // A missing result, data or list is all reported as the same "No result" failure.
                val recommendList = result?.data?.recommendList
                if (recommendList != null) {
                    finishAction(recommendList)
                } else {
                    callback?.onFail(RuntimeException("No result"))
                }
            }

            // Each error override calls super before reporting, keeping RequestManager's base
            // handling.
            override fun clientError(response: Response<ResultData<RecommendList>>?, error: RequestManager.Error?, message: String?) {
                super.clientError(response, error, message)
                callback?.onFail(RuntimeException(error?.errorMsg))
            }

            override fun serverError(response: Response<ResultData<RecommendList>>?, message: String?) {
                super.serverError(response, message)
                callback?.onFail(RuntimeException(message))
            }

            override fun networkError(e: IOException) {
                super.networkError(e)
                callback?.onFail(e)
            }
        }, forceReload)
    }

    /**
     * Only entries whose pkgName is not installed on this device are candidates.
     */
    private fun chooseRecommendThemeByRandom(recommendCacheList: List<Recommend>, count: Int, callback: RecommendCallback<in ArrayList<Recommend>>?) {
        val availableRecommendList: List<Recommend> = recommendCacheList.filter {
            !PackageUtils.isPackageInstalled(App.getContext(), it.pkgName)
        }
        val recommendList = ArrayList<Recommend>()
        // With 5 candidates, count 5 or -1 returns all 5, count 3 takes the random branch, and
        // count 0 gives an empty list since the loop never runs.
        if (count < 0 || availableRecommendList.size <= count) {
            recommendList.addAll(availableRecommendList)
        } else {
            while (recommendList.size < count) {
                val random = Random(System.currentTimeMillis()).nextInt(availableRecommendList.size)
                val nextRecommend = availableRecommendList[random]
                // Entries already present are skipped, so the result holds count distinct entries.
                if (!recommendList.contains(nextRecommend)) {
                    recommendList.add(nextRecommend)
                }
            }
        }
        callback?.onResult(recommendList)
    }

    /**
     * The construction of [Recommend] and [Launcher] has a certain mapping between the [Recommend] to [Launcher]
     */
    fun getLauncher(recommend: Recommend): Launcher {
        val launcher = Launcher()
        launcher.key = recommend.key
        launcher.name = recommend.name
        launcher.description = recommend.description
        // The Recommend image field becomes the Launcher icon; other fields keep their names.
        launcher.icon = recommend.image
        launcher.url = recommend.url
        launcher.pkgName = recommend.pkgName
        launcher.imgGif = recommend.imgGif
        return launcher
    }

    /**
     * Get the [Launcher] from the key
     */
    fun getLauncher(key: String): Launcher {
        // Only the key is set; every other Launcher field stays at its default.
        val launcher = Launcher()
        launcher.key = key
        return launcher
    }

}
