/*
 * Runs a prize wheel: each spin rotates the panel image to a stop angle that is picked first, and
 * that angle decides the outcome through LuckyBoxHelper. The outcome is prepared before the spin
 * starts (a theme is readied or an ad is loaded) and shown when the six-second animation ends.
 * mResumeToRotateSpinner makes the first onResume spin without a tap, and a theme result can turn
 * that on again. mIsPaused stops the outcome from being shown if the screen is paused when the
 * spin ends. The background is drawn into a single bitmap on an RxJava io thread and applied on
 * the main thread.
 */
package com.bralerix.plugin.luckybox

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Toast
import com.common.track.Tracker
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd
import com.obtetix.lib.kika.utils.DeviceUtils
import com.bralerix.plugin.R
import com.bralerix.plugin.activity.BaseActivity
import com.bralerix.plugin.manager.App
import com.bralerix.plugin.utils.BitmapUtils
import com.bralerix.plugin.utils.Logger
import com.bralerix.plugin.utils.ad.AdsSwitchController
import com.bralerix.plugin.utils.ad.LuckyBoxAdLoader
import java.util.Random
import java.util.concurrent.Callable
import rx.Single
import rx.SingleSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

@BaseActivity.PageName("LuckyBoxActivity")
class LuckyBoxActivity : BaseActivity() {

    companion object {

        val LOG_TAG: String = LuckyBoxActivity::class.java.simpleName
        const val REQUEST_LUCKY_THEME = 1001
        /**
         * Ten full turns are added to every spin, so the wheel always turns at least 3600 degrees
         * before it lands on the extra offset.
         */
        const val GIFT_PANEL_ROTATE_DEGREE_BASE = 360 * 10
        const val GIFT_PANEL_ROTATE_DURATION = 6000L

        /**
         * Read in onActivityResult; when set to true, the next onResume spins the wheel
         * automatically.
         */
        const val EXTRA_AUTO_ROTATE_SPINNER = "extra_auto_rotate_spinner"

        fun getLaunchIntent(ctx: Context): Intent {
            return Intent(ctx, LuckyBoxActivity::class.java)
        }

    }

    lateinit var mLuckyBoxPanelLayout: LuckyBoxPanelLayout
    /**
     * Starts true, so the first onResume spins without a tap; it is cleared right after that spin.
     */
    private var mResumeToRotateSpinner = true
    /**
     * Read when a spin ends; if the screen is paused then, the outcome is dropped rather than
     * shown later.
     */
    private var mIsPaused = false
    /**
     * The background-drawing subscription, kept so onDestroy can cancel work that is still
     * running.
     */
    var mSubscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        prepareBackground()

        Tracker.onEvent(applicationContext, "LuckyBoxActivity", "", "enter", null)
    }

    override fun onResume() {
        super.onResume()
        mIsPaused = false
        // On later resumes the go button's attention animation restarts instead of a spin.
        if (mResumeToRotateSpinner) {
            startRotation()
            mResumeToRotateSpinner = false
        } else {
            mLuckyBoxPanelLayout.scheduleGoButtonAnimation()
        }
    }

    override fun onPause() {
        super.onPause()
        mIsPaused = true
        // Stops the go button animation; onResume schedules it again.
        mLuckyBoxPanelLayout.dismissGoButtonAnimation()
    }

    override fun onDestroy() {
        super.onDestroy()
        LuckyBoxAdLoader.release()
        // Cancelling here stops onSuccess from touching views after the activity is destroyed.
        if (mSubscription != null && !mSubscription!!.isUnsubscribed) {
            mSubscription!!.unsubscribe()
        }
        mSubscription = null
    }

    private fun setupViews() {
        setContentView(R.layout.activity_lucky_box)
        // The cast fails at runtime if the layout's lucky_box_panel is not a LuckyBoxPanelLayout.
        mLuckyBoxPanelLayout = findViewById(R.id.lucky_box_panel) as LuckyBoxPanelLayout
        mLuckyBoxPanelLayout.setInteractListener(object : LuckyBoxPanelLayout.PanelInteractListener {
            override fun onGoButtonClicked() {
                startRotation()
                Tracker.onEvent(applicationContext, "LuckyBoxActivity", "btn_go", "click", null)
            }
        })
    }

    private fun startRotation() {
        // Without a network there is no spin and only a toast, because either outcome may need to
        // load content.
        if (DeviceUtils.isNetworkConnected(App.getContext())) {
            rotateGiftPanel()
            startBlinkGiftPanelFrame()
            mLuckyBoxPanelLayout.dismissGoButtonAnimation()
        } else {
            Toast.makeText(this@LuckyBoxActivity, getString(R.string.internet_not_connected), Toast.LENGTH_LONG).show()
        }
    }

    private fun rotateGiftPanel() {
        // After a spin this value is in [0, 360), because the update listener stores the angle
        // modulo 360.
        val startDegree = mLuckyBoxPanelLayout.mIvLuckyBoxPanel.rotation
        // With the ads switch on, the stop is start + 3600 + a random 0..359: start 90 and random
        // 200 give 3890. Otherwise LuckyBoxHelper picks the stop angle from the same start and
        // base.
        val stopDegree = if (AdsSwitchController.getInstance().isAdsSwitchOn)
            (Random(System.currentTimeMillis()).nextInt(360) + startDegree + GIFT_PANEL_ROTATE_DEGREE_BASE).toFloat()
        else
            LuckyBoxHelper.getRandomSpecialGiftDegree(startDegree, GIFT_PANEL_ROTATE_DEGREE_BASE).toFloat()
        // The outcome is fixed from the stop angle before animating, so its preparation runs
        // during the spin.
        val result = LuckyBoxHelper.getLuckyBoxResult(stopDegree)
        prepareForLuckyBoxResult(result)

        val animator = ValueAnimator.ofFloat(startDegree, stopDegree)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.duration = GIFT_PANEL_ROTATE_DURATION
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            // The raw value keeps growing past 360, so it is wrapped: 3890 % 360 = 290.
            val rotation = value % 360
            // The pivot is reset on each frame from the current size, so the image always turns
            // around its center.
            mLuckyBoxPanelLayout.mIvLuckyBoxPanel.pivotX = (mLuckyBoxPanelLayout.mIvLuckyBoxPanel.width / 2).toFloat()
            mLuckyBoxPanelLayout.mIvLuckyBoxPanel.pivotY = (mLuckyBoxPanelLayout.mIvLuckyBoxPanel.height / 2).toFloat()
            mLuckyBoxPanelLayout.mIvLuckyBoxPanel.rotation = rotation
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                // The go button is disabled for the whole spin, so taps cannot start overlapping
                // animators.
                mLuckyBoxPanelLayout.setGoButtonIsEnabled(false)
            }

            override fun onAnimationEnd(animation: Animator?) {
                mLuckyBoxPanelLayout.setGoButtonIsEnabled(true)
                stopBlinkGiftPanelFrame()
                // onActivityResult and onResume may run later, but an outcome skipped here is not
                // shown again.
                if (!mIsPaused) {
                    when (result) {
                        LuckyBoxHelper.LuckyBoxResult.RECOMMEND_THEME -> showRecommendTheme()
                        LuckyBoxHelper.LuckyBoxResult.AD -> showAd()
                        else -> {}
                    }
                }
            }
        })
        animator.start()
    }

    private fun prepareForLuckyBoxResult(result: LuckyBoxHelper.LuckyBoxResult) {
        // Outcomes other than these two need no preparation and show nothing at the end.
        when (result) {
            LuckyBoxHelper.LuckyBoxResult.RECOMMEND_THEME -> LuckyBoxHelper.prepareRecommendTheme()
            LuckyBoxHelper.LuckyBoxResult.AD -> loadLuckyBoxAd()
            else -> {}
        }
    }

    private fun loadLuckyBoxAd() {
        LuckyBoxAdLoader.loadAd()
    }

    private fun showAd() {
        Logger.d(LOG_TAG, "showAd, isLoaded: " + LuckyBoxAdLoader.isLoaded() + ", loadedType: " + LuckyBoxAdLoader.getLoadedType())
        // Type 3 shows the cached ad only if it casts to PublisherInterstitialAd; every other type
        // opens LuckyBoxAdActivity. If the ad is loaded but has a null id, nothing is shown.
        if (LuckyBoxAdLoader.isLoaded()) {
            if (null != LuckyBoxAdLoader.getLoadedAdId()) {
                if (LuckyBoxAdLoader.getLoadedType() == 3) {
                    (LuckyBoxAdLoader.getCachedAd() as? PublisherInterstitialAd)?.show()
                } else if (LuckyBoxAdLoader.getLoadedType() == 2) {
                    startActivity(LuckyBoxAdActivity.getNewIntent(this))
                } else {
                    startActivity(LuckyBoxAdActivity.getNewIntent(this))
                }
            }
        } else {
            // A spin that lands on an ad whose load has not finished gets the no-connection toast.
            Toast.makeText(this@LuckyBoxActivity, getString(R.string.internet_not_connected), Toast.LENGTH_LONG).show()
        }
    }

    private fun showRecommendTheme() {
        // The request code sends the result back to onActivityResult below.
        startActivityForResult(LuckyBoxRecommendThemeActivity.newIntent(this@LuckyBoxActivity), REQUEST_LUCKY_THEME)
    }

    private fun startBlinkGiftPanelFrame() {
        mLuckyBoxPanelLayout.startFrameLightAnimation()
    }

    private fun stopBlinkGiftPanelFrame() {
        mLuckyBoxPanelLayout.stopFrameLightAnimation()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result whose extra is true sets the flag; a false or missing extra leaves it
        // unchanged. Android delivers this before onResume, so the flag takes effect on that
        // resume.
        if (requestCode == REQUEST_LUCKY_THEME && resultCode == Activity.RESULT_OK) {
            val autoRotateSpinner =
                    data?.getBooleanExtra(EXTRA_AUTO_ROTATE_SPINNER, false)
            if (autoRotateSpinner == true) {
                mResumeToRotateSpinner = autoRotateSpinner
            }
        }
    }

    private fun prepareBackground() {
        // Decoding and drawing run on Schedulers.io(), and the drawable is handed to the main
        // thread.
        mSubscription = Single.fromCallable(object : Callable<BitmapDrawable> {
            override fun call(): BitmapDrawable {
                val memoryInfo = ActivityManager.MemoryInfo()
                val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                activityManager.getMemoryInfo(memoryInfo)
                // Under low memory, the canvas and every decoded image are halved through
                // inSampleSize = 2.
                val scaleFactor = if (memoryInfo.lowMemory) 2 else 1

                val options = BitmapFactory.Options()
                options.inSampleSize = scaleFactor

                // canvas
                val displayWidthHeight = com.bralerix.plugin.utils.DeviceUtils.getDisplayWidthHeight()
                // With scale 2, a 1080x1920 display gives a 540x960 canvas.
                displayWidthHeight.x = displayWidthHeight.x / scaleFactor
                displayWidthHeight.y = displayWidthHeight.y / scaleFactor
                val statusBarHeight = DeviceUtils.getStatusBarHeight(this@LuckyBoxActivity)
                val paint = Paint()

                var bitmap = Bitmap.createBitmap(displayWidthHeight.x, displayWidthHeight.y, Bitmap.Config.ARGB_8888)
                var canvas = Canvas(bitmap)

                // bg
                var bg = BitmapUtils.decodeSampledBitmapFromResource(resources, R.drawable.lucky_box_activity_bg,
                        bitmap.width, bitmap.height)
                // The background is stretched to fill the whole canvas, whatever its aspect ratio.
                canvas.drawBitmap(bg, Rect(0, 0, bg.width, bg.height),
                        Rect(0, 0, bitmap.width, bitmap.height), paint)
                // Each source bitmap can be recycled right after drawing, because its pixels are
                // already on the canvas.
                bg.recycle()

                // title
                var title = BitmapFactory.decodeResource(resources, R.drawable.lucky_box_header, options)
                val titleMarginTop = resources.getDimensionPixelOffset(R.dimen.lucky_box_header_margin_top)
                val titleHeight = title.height
                // The title is centered horizontally; its top offset (margin plus status bar) is
                // divided by the scale to match the canvas.
                canvas.drawBitmap(title, ((bitmap.width - title.width) / 2).toFloat(), (titleMarginTop + statusBarHeight).toFloat() / scaleFactor, paint)
                title.recycle()

                // bg details
                val top = titleHeight + (titleMarginTop + statusBarHeight) / scaleFactor
                val bgDecorator = BitmapFactory.decodeResource(resources, R.drawable.lucky_box_activity_bg_decorator, options)
                // Centers the decorator vertically in the band between top and the canvas bottom.
                canvas.drawBitmap(bgDecorator, 0f, ((top + bitmap.height - bgDecorator.height) / 2).toFloat(), paint)
                bgDecorator.recycle()

                val decorator1 = BitmapFactory.decodeResource(resources, R.drawable.icon_emoji_kiss, options)
                val decorator1MarginLeft = resources.getDimensionPixelOffset(R.dimen.lucky_box_decorator1_margin_left) / scaleFactor
                val decorator1MarginTop = resources.getDimensionPixelOffset(R.dimen.lucky_box_decorator1_margin_top) / scaleFactor
                canvas.drawBitmap(decorator1, decorator1MarginLeft * 1f, (top + decorator1MarginTop) * 1f, paint)
                decorator1.recycle()

                val decorator2 = BitmapFactory.decodeResource(resources, R.drawable.icon_emoji_smile, options)
                // This is the x of the right margin line; the image is drawn so that its right
                // edge sits on it.
                val decorator2MarginRight = bitmap.width - resources.getDimensionPixelOffset(R.dimen.lucky_box_decorator2_margin_right) / scaleFactor
                val decorator2MarginTop = resources.getDimensionPixelOffset(R.dimen.lucky_box_decorator2_margin_top) / scaleFactor
                canvas.drawBitmap(decorator2, (decorator2MarginRight - decorator2.width) * 1f, (top + decorator2MarginTop) * 1f, paint)
                decorator2.recycle()

                val decorator3 = BitmapFactory.decodeResource(resources, R.drawable.icon_money_fly, options)
                val decorator3MarginRight = bitmap.width - resources.getDimensionPixelOffset(R.dimen.lucky_box_decorator3_margin_right) / scaleFactor
                val decorator3MarginBottom = resources.getDimensionPixelOffset(R.dimen.lucky_box_decorator3_margin_bottom) / scaleFactor
                // The image is bottom-aligned, with its margin above the canvas bottom.
                canvas.drawBitmap(decorator3, (decorator3MarginRight - decorator3.width) * 1f, (bitmap.height - decorator3.height - decorator3MarginBottom) * 1f, paint)
                decorator3.recycle()

                val decorator4 = BitmapFactory.decodeResource(resources, R.drawable.icon_gift_box, options)
                val decorator4MarginLeft = resources.getDimensionPixelOffset(R.dimen.lucky_box_decorator4_margin_left) / scaleFactor
                val decorator4MarginBottom = resources.getDimensionPixelOffset(R.dimen.lucky_box_decorator4_margin_bottom) / scaleFactor
                canvas.drawBitmap(decorator4, decorator4MarginLeft * 1f, (bitmap.height - decorator4.height - decorator4MarginBottom) * 1f, paint)
                decorator4.recycle()

                return BitmapDrawable(resources, bitmap)
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleSubscriber<BitmapDrawable>() {
            override fun onSuccess(value: BitmapDrawable) {
                // Runs on the main thread because of observeOn.
                val rootLayout = findViewById(R.id.root_layout) as View
                rootLayout.background = value
            }

            // Errors are ignored, so the root layout keeps whatever background it already had.
            override fun onError(error: Throwable?) {}
        })

    }
}
