/*
 * Coordinates loading of one lucky-box ad through a chain of LuckyBoxAdTask objects and passes the
 * results on to the registered listeners. loadAd starts the native task only from Idle. On
 * success, the shared adCallback records the ad's type and id. On failure, it moves to the task's
 * backup and notifies listeners only when no backup remains. Status returns to Idle when a cached
 * ad is taken, after a failure, or on release, so the next loadAd can run.
 */
package com.bralerix.plugin.utils.ad

import com.bralerix.plugin.utils.AdHelper
import com.bralerix.plugin.utils.Logger

object LuckyBoxAdLoader {

    private val LOG_TAG = LuckyBoxAdLoader::class.java.simpleName

    enum class Status {
        Idle, Loading, Loaded
    }

    /**
     * Guards loadAd: Loading and Loaded both block new requests.
     */
    private var mStatus = Status.Idle

    const val TYPE_ADMOB = 1
    const val TYPE_ADX_NATIVE = 2
    const val TYPE_ADX_INTERSTITIAL = 3

    /**
     * Starts as TYPE_ADMOB's value and is reset to TYPE_ADMOB by release.
     */
    private var mLoadedType = 1

    private var mLoadedAdId: String? = null

    private var mCallbackList = mutableListOf<LuckyBoxAdCallback>()

    private var currentAdTask: LuckyBoxAdTask? = null

    val nativeAdTask: LuckyBoxAdTask by lazy {
        NativeAdTask()
    }

    fun registerLuckyBoxAdCallback(callback: LuckyBoxAdCallback) {
        mCallbackList.add(callback)
    }

    fun unregisterLuckyBoxAdCallback(callback: LuckyBoxAdCallback) {
        mCallbackList.remove(callback)
    }

    fun loadAd() {
        Logger.d(LOG_TAG, "LuckyBoxAdLoader.loadAd, mStatus: $mStatus")
        if (mStatus == Status.Idle) {
            mStatus = Status.Loading
            // Kept so the callback can read the type, id and backup of whichever task answered.
            currentAdTask = nativeAdTask
            currentAdTask?.loadAd(adCallback)
        }
    }

    /**
     * Handing out a non-null ad resets status to Idle so a fresh load is allowed; a null result
     * leaves status unchanged.
     */
    fun getCachedAd(): Any? {
        val ad = AdHelper.getCachedLuckyBoxAd()
        if (ad != null) {
            mStatus = Status.Idle
        }
        return ad
    }

    fun isLoaded(): Boolean {
        return mStatus == Status.Loaded
    }

    fun getLoadedType(): Int {
        return mLoadedType
    }

    fun getLoadedAdId(): String? {
        return mLoadedAdId
    }

    private val adCallback = object : AdHelper.LoadAdCallback {

        override fun onPreLoadSuccess() {
            mStatus = Status.Loaded
            // Falls back to TYPE_ADMOB if currentAdTask is null when the callback arrives.
            mLoadedType = currentAdTask?.loadType() ?: TYPE_ADMOB
            mLoadedAdId = currentAdTask?.getAdId()
            mCallbackList.forEach {
                it.onSuccess()
            }
        }

        override fun onFail(error: Throwable) {
            Logger.w(LOG_TAG, "onFail", error)
            // Listeners hear a failure only when the chain ends; NativeAdTask returns no backup,
            // so its first failure is final.
            val backupTask = currentAdTask?.getBackupTask()
            if (backupTask == null) {
                currentAdTask = null
                mCallbackList.forEach {
                    it.onFail(error)
                }
            } else {
                currentAdTask = backupTask
                // Passing this reuses the same callback, so a backup's result goes through the
                // same success and failure paths.
                currentAdTask?.loadAd(this)
            }
            mStatus = Status.Idle
        }

        override fun onAdClosed() {
            Logger.d(LOG_TAG, "LuckyBoxAdLoader.onAdClosed")
            mCallbackList.forEach {
                it.onAdClose()
            }
        }
    }

    /**
     * Listeners, currentAdTask and mLoadedAdId are left as they are.
     */
    fun release() {
        AdHelper.removeLuckyBoxAdCallback()
        mStatus = Status.Idle
        mLoadedType = TYPE_ADMOB
    }

    class NativeAdTask : LuckyBoxAdTask() {
        override fun loadAd(adCallback: AdHelper.LoadAdCallback) {
            Logger.d(LOG_TAG, "NativeAdTask.loadAd")
            AdHelper.preloadLuckyBoxAdmobAd(adCallback)
        }

        override fun loadType(): Int {
            return TYPE_ADMOB
        }

        override fun getAdId(): String {
            return "ca-app-pub-0000000000000000/0000000000"
        }

        /**
         * Null ends the fallback chain in onFail.
         */
        override fun getBackupTask(): LuckyBoxAdTask? {
            return null
        }
    }

    abstract class LuckyBoxAdTask {

        // 广告类型
        abstract fun loadType(): Int

        // 广告id
        abstract fun getAdId(): String

        // 备胎广告任务
        abstract fun getBackupTask(): LuckyBoxAdTask?

        // 发起广告请求
        abstract fun loadAd(adCallback: AdHelper.LoadAdCallback)
    }

    interface LuckyBoxAdCallback {
        fun onSuccess()
        fun onFail(error: Throwable)
        fun onAdClose()
    }

}
