/*
 * Opens the library's brand interstitial activity for an ad id given by the caller, which
 * getNewIntent stores as an intent extra. The id is read in onCreate and returned from getAdId;
 * the display string is empty and the icon id is zero. The back key is tracked on key-up before
 * normal handling.
 */
package com.bralerix.plugin.luckybox

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import com.common.track.Tracker
import com.obtetix.lib.ad.activities.MADAdmobBrandInterstitialActivity
import com.bralerix.plugin.manager.App

class LuckyBoxAdmobAdActivity : MADAdmobBrandInterstitialActivity() {

    companion object {
        private var EXTRA_AD_ID = "EXTRA_AD_ID"
        fun getNewIntent(ctx: Context, adId: String): Intent =
                Intent(ctx, LuckyBoxAdmobAdActivity::class.java).apply {
                    putExtra(EXTRA_AD_ID, adId)
                    // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a Context that is not
                    // an Activity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
    }

    private var mAdId: String? = null
    private var mLayout = "LuckyBoxActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        if (intent != null) {
            // The id is read before super.onCreate, so it is already set if the base class asks
            // for it during its own onCreate; with no extra, getAdId returns null.
            mAdId = intent?.getStringExtra(EXTRA_AD_ID)
        }
        super.onCreate(savedInstanceState)
    }

    override fun getAdId(): String? = mAdId
    override fun getDisplayString(): String = ""
    override fun getDisplayIconId(): Int = 0

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Tracker.onEvent(App.getContext(), mLayout, "btn_system_back", "click", null)
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onSkipClicked(intent: Intent?): Boolean {
        return false
    }
}
