/*
 * Shows one ad taken from the LuckyBoxAdLoader cache in a full-screen window without a title.
 * onCreate sets up the window and views, registers a loader callback and then calls loadAd, which
 * picks a display path by the ad's runtime type: native ads are wrapped and placed in the
 * container, a banner view is placed as it is, and an interstitial is shown while this activity
 * closes at once. Skip clicks, the loader's close callback, a null wrapped view and the
 * interstitial branch all end in finish(), which destroys the held ad and reports RESULT_OK.
 * onDestroy empties the container and removes the callback.
 */
package com.bralerix.plugin.luckybox

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import com.common.track.Tracker
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd
import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.google.android.gms.ads.formats.NativeContentAd
import com.obtetix.lib.ad.controllers.MADAdController
import com.bralerix.plugin.R
import com.bralerix.plugin.manager.App
import com.bralerix.plugin.utils.ad.LuckyBoxAdLoader

class LuckyBoxAdActivity : AppCompatActivity() {

    companion object {
        fun getNewIntent(ctx: Context): Intent = Intent(ctx, LuckyBoxAdActivity::class.java)
    }

    private lateinit var mFlAdContainer: FrameLayout

    private lateinit var mIvCancel: ImageView
    private var mNativeAd: Any? = null
    private var mLayout = "LuckyBoxActivity"


    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so both window calls come
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_ad)
        intent?.let {
        }

        setupViews()
        // This registration is matched by the unregister in onDestroy; only onAdClose does
        // anything, and it closes this activity.
        LuckyBoxAdLoader.registerLuckyBoxAdCallback(mAdLoaderCallback)
        loadAd()
    }


    private fun setupViews() {
        mFlAdContainer = findViewById(R.id.ad_container)
        mIvCancel = findViewById(R.id.iv_cancel)

        mIvCancel.setOnClickListener {
            Tracker.onEvent(App.getContext(), mLayout, "skip", "click", null)
            onSkipClicked()
            finish()
        }
    }

    private fun loadAd() {
        // With nothing cached, mNativeAd stays null, no view is added and the activity stays open
        // on the bare layout.
        mNativeAd = LuckyBoxAdLoader.getCachedAd()

        mNativeAd?.let {
            when (it) {
                is NativeAppInstallAd -> {
                    val wrappedView = MADAdController.getInstance().wrapAdView(this, it)
                    setAdView(wrappedView)
                    // Native ads hide the cancel button; they are closed through the nativeAdSkip
                    // view that setAdView looks for inside the added ad view.
                    mIvCancel.visibility = View.GONE
                }
                is NativeContentAd -> {
                    val wrappedView = MADAdController.getInstance().wrapAdView(this, it)
                    setAdView(wrappedView)
                    mIvCancel.visibility = View.GONE
                }
                is PublisherAdView -> {
                    setAdView(it)
                    mIvCancel.visibility = View.VISIBLE
                }

                is PublisherInterstitialAd -> {
                    // The interstitial shows on its own, so this activity closes right away;
                    // finishNativeAd has no branch for this type, so the reference is simply
                    // dropped.
                    it.show()
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mFlAdContainer.removeAllViews()
        LuckyBoxAdLoader.unregisterLuckyBoxAdCallback(mAdLoaderCallback)
    }

    /**
     * A null wrapped view closes the activity at once instead of leaving an empty container.
     */
    private fun setAdView(adView: View?) {
        if (adView == null) {
            finish()
        } else {
            mFlAdContainer.addView(adView)
            // findViewById searches the whole window, so it finds a nativeAdSkip view inside the
            // ad view just added; if none exists, no skip handler is set.
            val nativeAdSkip = findViewById<View>(R.id.nativeAdSkip)
            nativeAdSkip?.setOnClickListener {
                Tracker.onEvent(App.getContext(), mLayout, "skip", "click", null)
                onSkipClicked()
                finish()
            }
        }
    }

    private val mAdLoaderCallback = object : LuckyBoxAdLoader.LuckyBoxAdCallback {
        override fun onSuccess() {
        }

        override fun onFail(error: Throwable) {
        }

        override fun onAdClose() {
            finish()
        }
    }

    /**
     * Because every close path comes through here, the held ad is always released first, and
     * RESULT_OK is set whether or not the ad was seen.
     */
    override fun finish() {
        finishNativeAd()
        setResult(Activity.RESULT_OK)
        super.finish()
    }

    private fun finishNativeAd() {
        mNativeAd?.let {
            when (it) {
                is NativeAppInstallAd -> {
                    it.destroy()
                }
                is NativeContentAd -> {
                    it.destroy()
                }
                is PublisherAdView -> {
                    it.destroy()
                }
            }
        }

        // Clearing the reference means a second finish() call finds no ad and destroys nothing
        // twice.
        mNativeAd = null
    }

    private fun onSkipClicked(): Boolean {
        return false
    }



    /**
     * The back key is only tracked on key-up; the event still goes to the superclass, so normal
     * back handling is unchanged.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Tracker.onEvent(App.getContext(), mLayout, "btn_system_back", "click", null)
        }
        return super.onKeyUp(keyCode, event)
    }
}
