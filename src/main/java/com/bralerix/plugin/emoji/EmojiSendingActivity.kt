/*
 * Shows emoji categories as pages of a ViewPager, one fragment per category, under a TabLayout
 * whose tabs show each category's icon. The category list comes from EmojiIconCategoryManager. It
 * is read once in onCreate and then replaced each time the manager's update listener fires. Each
 * time, the list is copied into the activity and the adapter, the tab icons are redrawn and the
 * starting page is checked. setupViews must run before setupContent and before the listener is
 * registered, because both use the adapter it assigns.
 */
package com.bralerix.plugin.emoji

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.common.track.Tracker
import com.obtetix.lib.ad.controllers.MADAdController
import com.bralerix.plugin.R
import com.bralerix.plugin.activity.BaseActivity
import com.bralerix.plugin.ad.activity.EmojiInterstitialActivity
import com.bralerix.plugin.manager.App

@BaseActivity.PageName("EmojiSendingActivity")
class EmojiSendingActivity : BaseActivity() {

    private lateinit var mToolbar: Toolbar

    private lateinit var mEmojiCategoryPagerAdapter: EmojiCategoryPagerAdapter

    private lateinit var mEmojiCategoryPager: ViewPager

    private lateinit var mEmojiCategoryPagerTabLayout: TabLayout

    /**
     * Activity-side copy of the categories, kept in the same order as the adapter's list so
     * setupTabs can pair tab index i with category i.
     */
    private val mEmojiCateList = mutableListOf<IEmojiIconCategory>()

    /**
     * Repeats the refresh done by setupContent with the new list; registered in onCreate and
     * unregistered in onDestroy, so a destroyed activity gets no updates.
     */
    private val mEmojiCateListUpdateListener = object : EmojiIconCategoryManager.EmojiIconCategoryListUpdateListener {
        override fun onEmojiIconCategoryListUpdated(emojiIconCategoryList: EmojiIconCategoryList) {
            mEmojiCateList.clear()
            mEmojiCateList.addAll(emojiIconCategoryList.emojiIconCategoryList)
            mEmojiCategoryPagerAdapter.setEmojiCateList(mEmojiCateList)
            setupTabs()
            checkForCurrentPage()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showAd()
        setupViews()
        setupContent()
        EmojiIconCategoryManager.registerEmojiIconCategoryListUpdateListener(mEmojiCateListUpdateListener)
        Tracker.onEvent(App.getContext(), "EmojiSendingActivity", "", "enter", null)
    }

    private fun showAd() {
        val activity = this
        val aId = "ca-app-pub-0000000000000000/0000000000"
        MADAdController.getInstance().loadAdmobNativeAd(this, aId, object : MADAdController.AdLoadCallBack() {
            fun MADAdController.AdLoadCallBack() {}

            override fun AdStart() {}

            override fun AdLoaded(ad: Any?) {
                // The interstitial starts only if the controller also reports a loaded ad for the
                // same id, and it is opened with the brand extra set to false.
                if (MADAdController.getInstance().isAdmobNativeAdLoaded(aId)) {
                    val intent = Intent(activity, EmojiInterstitialActivity::class.java)
                    intent.putExtra("extra_show_brand", false)
                    activity.startActivity(intent)
                }
            }

            override fun AdFailed(errorMsg: String?) {}

            override fun AdImpression() {}

            override fun AdClicked() {}

            override fun AdOpened() {}

            override fun AdClosed() {}
        }, false)
        // Sent right after the load request, whatever the ad's outcome.
        Tracker.onEvent(this, "tool_notification", "emoji_sending", "click", null)
    }

    override fun onDestroy() {
        super.onDestroy()
        EmojiIconCategoryManager.unregisterEmojiIconCategoryListUpdateListener(mEmojiCateListUpdateListener)
    }

    private fun setupViews() {
        setContentView(R.layout.activity_emoji_sending)
        mToolbar = findViewById(R.id.toolbar)
        setSupportActionBar(mToolbar)
        mEmojiCategoryPager = findViewById(R.id.emoji_category_pager)
        mEmojiCategoryPagerTabLayout = findViewById(R.id.emoji_category_pager_tab)
        // The TabLayout builds its tabs from the pager's adapter and rebuilds them when the
        // adapter changes, so setupTabs must run after every list update to restore the icon
        // views.
        mEmojiCategoryPagerTabLayout.setupWithViewPager(mEmojiCategoryPager)
        mEmojiCategoryPagerAdapter = EmojiCategoryPagerAdapter(supportFragmentManager)
        mEmojiCategoryPager.adapter = mEmojiCategoryPagerAdapter
    }

    private fun setupContent() {
        val emojiIconCagetoryList = EmojiIconCategoryManager.getEmojiIconCagetoryList()
        mEmojiCateList.clear()
        mEmojiCateList.addAll(emojiIconCagetoryList)
        mEmojiCategoryPagerAdapter.setEmojiCateList(mEmojiCateList)
        setupTabs()
        checkForCurrentPage()
    }

    private fun setupTabs() {
        var i = 0
        for (category in mEmojiCateList) {
            val view = LayoutInflater.from(this).inflate(R.layout.layout_emoji_sending_tab, null)
            val iv_emoji_category_icon = view.findViewById<ImageView>(R.id.iv_emoji_category_icon)
            // The history category gets a fixed drawable drawn at its own size, EmojiIconCategory
            // instances get their icon through Glide, and any other implementation leaves the
            // image empty.
            if (category is EmojiHistory) {
                iv_emoji_category_icon.scaleType = ImageView.ScaleType.CENTER
                iv_emoji_category_icon.setImageResource(R.drawable.emoji_sending_history_tab_icon)
            } else if (category is EmojiIconCategory) {
                Glide.with(this)
                        .load(category.categoryIconUri)
                        .fitCenter()
                        .into(iv_emoji_category_icon)
            }
            // getTabAt returns null when there are fewer tabs than categories, and the safe call
            // then leaves that category without an icon view.
            mEmojiCategoryPagerTabLayout.getTabAt(i++)?.customView = view
        }
    }

    /**
     * Stays false while the adapter has zero or one page, so a later update can still move to page
     * 1. For example, an empty first list followed by an update with three categories selects page
     * 1 on that update, and later updates keep the user's page.
     */
    private var mTabInitialized = false
    // Switches to the second page once, as soon as there is more than one page.
    private fun checkForCurrentPage() {
        if (!mTabInitialized) {
            if (mEmojiCategoryPagerAdapter.count > 1) {
                mEmojiCategoryPager.currentItem = 1
                mTabInitialized = true
            }
        }
    }

    class EmojiCategoryPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        /**
         * Separate copy that only setEmojiCateList fills, so the pager sees a new list only
         * through that call, which also triggers notifyDataSetChanged.
         */
        private val mEmojiCateList = mutableListOf<IEmojiIconCategory>()

        fun setEmojiCateList(emojiCateList: List<IEmojiIconCategory>) {
            mEmojiCateList.clear()
            mEmojiCateList.addAll(emojiCateList)
            notifyDataSetChanged()
        }

        override fun getItem(position: Int): Fragment {
            val category = mEmojiCateList[position]
            val categoryId = category?.categoryId
            // The category id alone decides the fragment type, history or regular, and the id is
            // handed to the fragment as the extra_emoji_category argument.
            val fragment: BaseEmojiCategoryFragment = if (EmojiIconCategoryManager.isForEmojiHistory(categoryId)) {
                EmojiHistoryFragment()
            } else {
                EmojiCategoryFragment()
            }
            fragment.arguments = Bundle().apply {
                putString("extra_emoji_category", categoryId)
            }
            return fragment
        }

        override fun getCount(): Int = mEmojiCateList.size

        // Every page is rebuilt on notifyDataSetChanged, so it reads the updated list.
        override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    }
}
