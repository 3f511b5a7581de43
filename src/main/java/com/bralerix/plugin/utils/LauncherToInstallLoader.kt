/*
 * Chooses which launcher package to save as the default. It matches a JSON rule list from Firebase
 * remote config against the referrer channel, and falls back to the main program package.
 * startLoading reports LOADING, then runs the lookup synchronously on the calling thread. The
 * chosen name is stored through ThemeFlavorPackageUtils.setDefaultLauncher and passed to onResult,
 * and then COMPLETE is reported. The callback is held weakly: once it is collected, the default is
 * still stored but no notifications are delivered.
 */
package com.bralerix.plugin.utils

import android.text.TextUtils
import com.bralerix.plugin.utils.referrer.ReferrerHelper
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONException

/**
 * loader to load the launcher package to install
 */
class LauncherToInstallLoader(callback: LoaderCallback) {
    companion object {
        /**
         * Source-retention marker for the Long state values below; it is not kept in compiled
         * classes.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class LoadingState
        /**
         * State stays NONE until startLoading, moves to LOADING, and ends at COMPLETE after a
         * result.
         */
        const val LOADING_STATE_NONE = 0L
        const val LOADING_STATE_LOADING = 1L
        const val LOADING_STATE_COMPLETE = 2L

        const val CONFIG_KEY_CONDITION = "condition"
        /**
         * Each rule object is read for channel and goto; a missing key reads as an empty string.
         */
        const val CONFIG_KEY_CHANNEL = "channel"
        const val CONFIG_KEY_GOTO = "goto"
    }
    /**
     * Created on the first startLoading or release call.
     */
    private val setLauncherPkgTask : SetLauncherPkgTask by lazy {
        SetLauncherPkgTask()
    }

    @LoadingState
    private var mLoadingState = LOADING_STATE_NONE
    /**
     * Weak, so this loader does not keep the callback owner alive.
     */
    private var mLoaderCallbackRef: WeakReference<LoaderCallback> = WeakReference(callback)

    interface LoaderCallback {
        fun onLoadingStateChange(@LoadingState state: Long)
        fun onResult(launcherPkgName: String)
    }

    fun startLoading() {
        setLoadingState(LOADING_STATE_LOADING)
        setLauncherPkgTask.getRedirectTarget()
    }

    fun release() {
        setLauncherPkgTask.release()
    }

    /**
     * The state is stored before it is reported, so the callback reads the new value.
     */
    private fun setLoadingState(@LoadingState state: Long) {
        mLoadingState = state
        mLoaderCallbackRef.get()?.onLoadingStateChange(mLoadingState)
    }

    /**
     * The default is saved before onResult runs, and COMPLETE is reported only after onResult.
     */
    private fun setLauncherPkgInfo(launcherPkgName: String) {
        ThemeFlavorPackageUtils.setDefaultLauncher(launcherPkgName)
        mLoaderCallbackRef.get()?.onResult(launcherPkgName)
        setLoadingState(LOADING_STATE_COMPLETE)
    }

    inner class SetLauncherPkgTask {
        fun release() {

        }

        /**
         * The first rule whose channel equals the referrer channel wins, and its goto, even if
         * empty, becomes the result. Example: with [{"channel":"a","goto":"p1"},{"goto":"p2"}],
         * channel "a" gives p1. A null channel matches neither rule, because a missing channel
         * reads as "", so it falls through to the main package.
         */
        fun getRedirectTarget() {
            val firebaseRemoteConfigManager = FirebaseRemoteConfigManager.getInstance()
            val pkgsToInstallJson = firebaseRemoteConfigManager.launcherPackageToInstallJson
            // A null or empty config string skips the rules and goes straight to the fallback.
            if (!TextUtils.isEmpty(pkgsToInstallJson)) {
                try {
                    val rules = JSONArray(pkgsToInstallJson)
                    val rulesLength = rules.length()
                    var channel: String?
                    var gotoPkgName: String
                    val referrerHelper = ReferrerHelper.getsInstance()
                    channel = referrerHelper.getChannel()
                    for (i in 0 until rulesLength) {
                        val jsonObject = rules.getJSONObject(i)
                        val targetChannel = if (jsonObject.has(CONFIG_KEY_CHANNEL)) jsonObject.getString(CONFIG_KEY_CHANNEL) else ""
                        gotoPkgName = if (jsonObject.has(CONFIG_KEY_GOTO)) jsonObject.getString(CONFIG_KEY_GOTO) else ""
                        if (channel.equals(targetChannel)) {
                            setLauncherPkgInfo(gotoPkgName)
                            return
                        }
                    }
                } catch (e: JSONException) {
                    // Ignore this
                }
            }
            // Reached when the config is empty, no rule matched, or parsing failed.
            val launcherPkgName = ThemeFlavorPackageUtils.getMainProgramPackage()
            setLauncherPkgInfo(launcherPkgName)
        }
    }
}
