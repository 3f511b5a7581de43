/*
 * Shows a recommended launcher theme preview after a lucky box round and lets the user install it
 * or play again. The theme comes from LuckyBoxHelper. If the helper's ready flag is set, the theme
 * is read at once. Otherwise a listener is registered, and when the theme arrives it fills
 * mLauncherTheme, after which Glide loads the preview into the image. onDestroy unregisters that
 * listener. Tapping the image or the install button opens the theme's store page when it has a
 * package name. Play again returns RESULT_OK with extra_auto_rotate_spinner set to true and
 * finishes.
 */
package com.bralerix.plugin.luckybox

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.common.track.Tracker
import com.obtetix.lib.Config
import com.obtetix.lib.kika.model.Launcher
import com.obtetix.lib.kika.utils.GooglePlay
import com.bralerix.plugin.R
import com.bralerix.plugin.activity.BaseActivity
import com.bralerix.plugin.manager.App

@BaseActivity.PageName("LuckyBoxRecommendThemeActivity")
class LuckyBoxRecommendThemeActivity : BaseActivity() {
    private lateinit var mIvRecommendTheme: ImageView
    private lateinit var mTvAdMark: TextView
    private lateinit var mTvBtnInstall: TextView
    private lateinit var mTvBtnPlayAgain: TextView

    /**
     * Replaced whenever a theme is delivered; the preview loader and both install click paths read
     * it.
     */
    var mLauncherTheme = Launcher()

    companion object {
        // Sent as the last argument of the store-opening call in checkToGoDownloadTheme.
        const val TAG_MEDIUM = "LuckyBox"

        fun newIntent(context: Context): Intent {
            return Intent(context, LuckyBoxRecommendThemeActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views must be bound first, since loading the preview writes to the lateinit image and ad
        // mark fields and would throw if they were still unset.
        setupViews()
        setupRecommendTheme()
    }

    private fun setupViews() {
        setContentView(R.layout.activity_lucky_box_recommend_theme)
        mIvRecommendTheme = findViewById(R.id.iv_lucky_box_recommend_theme)
        // Same action as the install button, but no click event is tracked.
        mIvRecommendTheme.setOnClickListener {
            checkToGoDownloadTheme()
        }
        mTvAdMark = findViewById(R.id.tv_ad_mark)
        mTvBtnPlayAgain = findViewById(R.id.tv_btn_play_again)
        mTvBtnPlayAgain.setOnClickListener {
            val intent = Intent()
            intent.putExtra("extra_auto_rotate_spinner", true)
            setResult(Activity.RESULT_OK, intent)
            // The cast gives the null argument the Map<String, String>? type.
            Tracker.onEvent(applicationContext, "LuckyBoxRecommendThemeActivity", "btn_play_again", "click", null as? Map<String, String>)
            finish()
        }
        mTvBtnInstall = findViewById(R.id.tv_btn_install)
        mTvBtnInstall.setOnClickListener {
            checkToGoDownloadTheme()
            Tracker.onEvent(applicationContext, "LuckyBoxRecommendThemeActivity", "btn_install", "click", null as? Map<String, String>)
        }
    }

    /**
     * Only reaches the helper when the theme was not ready in setupRecommendTheme; each delivery
     * replaces the theme and reloads the preview.
     */
    val mRecommendThemeUpdateListener = object : LuckyBoxHelper.RecommendThemeUpdateListener {
        override fun onRecommendThemeUpdated(launcher: Launcher) {
            mLauncherTheme = launcher
            loadRecommendThemePreview()
        }
    }

    private fun setupRecommendTheme() {
        if (!LuckyBoxHelper.mRecommendThemeReady) {
            LuckyBoxHelper.registerRecommendThemeUpdateListener(mRecommendThemeUpdateListener)
        } else {
            mLauncherTheme = LuckyBoxHelper.mRecommendLauncherTheme
            loadRecommendThemePreview()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A closed screen no longer takes the theme delivered later.
        LuckyBoxHelper.unregisterRecommendThemeUpdateListener(mRecommendThemeUpdateListener)
    }

    private fun loadRecommendThemePreview() {
        val context = App.getContext()
        // Nothing loads when the preview URL is null or empty, or when there is no app context;
        // the ad mark then keeps its layout visibility.
        if (!TextUtils.isEmpty(mLauncherTheme.preview) && null != context) {
            Glide.with(context).load(mLauncherTheme.preview).listener(object : RequestListener<String, GlideDrawable> {
                override fun onException(e: Exception?, model: String?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
                    // keep the ad mark invisible when preview is unprepared
                    mTvAdMark.visibility = View.GONE
                    // Returning false leaves Glide to show its error drawable as usual.
                    return false
                }

                override fun onResourceReady(resource: GlideDrawable?, model: String?, target: Target<GlideDrawable>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                    // display the ad mark at this time
                    mTvAdMark.visibility = View.VISIBLE
                    // Returning false lets Glide set the loaded drawable on the image itself.
                    return false
                }
            }).centerCrop().placeholder(R.color.image_place_holder).error(R.color.image_place_holder).into(mIvRecommendTheme)
        }
    }

    private fun checkToGoDownloadTheme() {
        val launcher = mLauncherTheme
        // With no package name, for example before any theme arrives, the tap does nothing.
        if (!TextUtils.isEmpty(launcher.pkgName)) {
            GooglePlay.startGooglePlayOrByBrowserWithRef(applicationContext, launcher.pkgName, Config.getProductName(), TAG_MEDIUM)
        }
    }
}
