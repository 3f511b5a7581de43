package com.bralerix.plugin.luckybox

import android.text.TextUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obtetix.lib.kika.model.Launcher
import com.obtetix.lib.kika.model.Recommend
import com.obtetix.lib.kika.model.ResultData
import com.obtetix.lib.kika.request.RequestManager
import com.bralerix.plugin.R
import com.bralerix.plugin.dashboard.DashboardRecommendHelper
import com.bralerix.plugin.manager.App

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Random

import retrofit2.Response

/**
 * Holds the logic of a lucky-box wheel and a prefetched recommended launcher theme. The wheel has
 * a slot count and a list of special slot positions taken from resources; each slot spans
 * 360/count degrees, and slot i is centred on i times that angle, so slot 0 wraps around zero.
 * ifGetSpecialGift tells whether a stop angle falls on a special slot, and
 * getRandomSpecialGiftDegree picks a stop angle that does. prepareRecommendTheme resets the theme,
 * asks for one recommendation and passes its key to fetchRecommendThemeDetail, which stores the
 * theme, marks it ready, tells the weakly held listeners and preloads the preview image.
 */
object LuckyBoxHelper {

    /**
     * Both fields are public and written only by prepareRecommendTheme and a successful detail
     * fetch; while not ready, the theme is an empty Launcher.
     */
    var mRecommendThemeReady: Boolean = false
    var mRecommendLauncherTheme: Launcher = Launcher()

    private val mRecommendThemeUpdateListenerList = ArrayList<WeakReference<RecommendThemeUpdateListener>>()

    enum class LuckyBoxResult {
        RECOMMEND_THEME, AD
    }

    interface RecommendThemeUpdateListener {
        fun onRecommendThemeUpdated(launcher: Launcher)
    }


    fun getLuckyBoxResult(degree: Float): LuckyBoxResult {
        return if (ifGetSpecialGift(degree)) {
            LuckyBoxResult.RECOMMEND_THEME
        } else {
            LuckyBoxResult.AD
        }
    }

    /**
     * With 8 slots the angle is 45 and the half angle 22.5; slot 2 covers (67.5, 112.5] and slot 0
     * covers [0, 22.5] plus (337.5, 360). A degree of 740 reduces to 20, which falls in slot 0, so
     * the result is true if 0 is in the special list.
     */
    fun ifGetSpecialGift(degree: Float): Boolean {
        val giftCount = getGiftCount()
        val specialPos = getSpecialPos()
        val giftAngle: Float = getGiftAngle(giftCount)
        val giftHalfAngle = giftAngle / 2

        val modDegree = degree % 360
        return specialPos.any {
            (it == 0 && (modDegree <= giftHalfAngle || modDegree > 360 - giftHalfAngle))
                    || modDegree > (it - 1) * giftAngle + giftHalfAngle && modDegree <= it * giftAngle + giftHalfAngle
        }
    }

    /**
     * Needs at least one special position and a slot angle of at least 4 degrees, because nextInt
     * rejects a bound of zero; the Random is seeded with the current time.
     */
    fun getRandomSpecialGiftDegree(startDegree: Float, rotate_degree_base: Int): Float {
        val giftCount = getGiftCount()
        val specialPos = getSpecialPos()
        val giftAngle: Float = getGiftAngle(giftCount)
        val random = Random(System.currentTimeMillis())
        val randomIndex = random.nextInt(specialPos.size)

        val stopDegree = startDegree + rotate_degree_base
        val gap = random.nextInt((giftAngle / 4).toInt())

        // The stop angle is rounded down to a full turn, then the chosen slot's centre is added
        // and a gap below a quarter slot subtracted. For start 100, base 1440, 8 slots and
        // position 2: 1540 rounds to 1440, plus 90, minus 0 to 10 gives 1520 to 1530, which is 80
        // to 90 mod 360 and so inside slot 2.
        return ((stopDegree - (stopDegree) % 360) + giftAngle * specialPos[randomIndex] - gap)
    }


    private fun getGiftCount(): Int {
        return App.getContext().resources.getInteger(R.integer.lucky_box_gift_count)
    }

    private fun getSpecialPos(): IntArray {
        return App.getContext().resources.getIntArray(R.array.lucky_box_special_gift)
    }

    private fun getGiftAngle(giftCount: Int) =  360f / giftCount.toFloat()

    fun registerRecommendThemeUpdateListener(listener: RecommendThemeUpdateListener) {
        // Weak references keep no listener alive; an unregistered one is no longer told. Entries
        // whose listener has been cleared are removed during notify.
        mRecommendThemeUpdateListenerList.add(WeakReference(listener))
    }

    fun unregisterRecommendThemeUpdateListener(listener: RecommendThemeUpdateListener) {
        // Entries are matched by their referent with ==; cleared entries return null and are kept
        // until the next notify.
        mRecommendThemeUpdateListenerList.removeAll { it.get() == listener }
    }

    fun notifyRecommendThemeUpdate(launcher: Launcher) {
        val itr = mRecommendThemeUpdateListenerList.iterator()
        while (itr.hasNext()) {
            val weakRef = itr.next()
            // A cleared reference yields null, so the elvis branch removes that entry through the
            // iterator while the live ones are called in order.
            weakRef.get()?.onRecommendThemeUpdated(launcher) ?: itr.remove()
        }
    }


    fun prepareRecommendTheme() {
        // Resetting first means readers see the theme as not ready until a new detail arrives; a
        // failed or empty answer leaves it so.
        mRecommendThemeReady = false
        mRecommendLauncherTheme = Launcher()
        // Only one recommendation is requested and only the first of the result list is used.
        DashboardRecommendHelper.retrieveRecommendTheme(1, object : DashboardRecommendHelper.RecommendCallback<ArrayList<Recommend>> {
            override fun onFail(error: Throwable) {
                // do nothing
            }

            override fun onResult(result: ArrayList<Recommend>) {
                if (!result.isEmpty()) {
                    val recommend = result[0]
                    LuckyBoxHelper.fetchRecommendThemeDetail(recommend.key)
                }
            }


        })
    }

    fun fetchRecommendThemeDetail(key: String) {
        // An empty key sends no request, so the theme stays not ready.
        if (!TextUtils.isEmpty(key)) {
            RequestManager.getInstance().kikaApi().fetchLauncherByKey(key)
                    .enqueue(object : RequestManager.Callback<ResultData<Launcher>>() {
                        override fun success(response: Response<ResultData<Launcher>>?, result: ResultData<Launcher>?) {
                            result?.data?.let {
                                // The theme is stored and marked ready before listeners are
                                // notified, so they read a consistent state. An answer without
                                // data leaves the theme not ready.
                                mRecommendLauncherTheme = it
                                mRecommendThemeReady = true
                                LuckyBoxHelper.notifyRecommendThemeUpdate(mRecommendLauncherTheme)

                                // The preview is preloaded at the lucky-box preview size with the
                                // source kept on disk, so a later load of the same image can come
                                // from Glide's cache.
                                if (!TextUtils.isEmpty(mRecommendLauncherTheme.preview)) {
                                    val resources = App.getContext().resources
                                    Glide.with(App.getContext())
                                            .load(mRecommendLauncherTheme.preview)
                                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                            .centerCrop()
                                            .preload(resources.getDimensionPixelSize(R.dimen.lucky_box_recommend_theme_preview_width),
                                                    resources.getDimensionPixelSize(R.dimen.lucky_box_recommend_theme_preview_height))
                                }
                            }
                        }

                    })
        }
    }


}
