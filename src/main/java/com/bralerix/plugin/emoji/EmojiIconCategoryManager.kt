/*
 * Keeps one shared emoji catalog in memory (the category list plus the sent history) and keeps it
 * fresh. Reading the category list starts a history load and then picks a server fetch, a cache
 * load or nothing, based on a stored update time and the list's own state. Each callback result is
 * written into the same shared list object and pushed to registered listeners. Adding history
 * saves through the history helper first and changes memory only on a true result. Unregistering
 * the last listener of either kind releases that part of the list.
 */
package com.bralerix.plugin.emoji

import com.bralerix.plugin.manager.App
import com.bralerix.plugin.utils.Logger
import com.bralerix.plugin.utils.SharedPreferencesUtils

object EmojiIconCategoryManager {

    val LOG_TAG = EmojiIconCategoryManager::class.java.getSimpleName()

    /**
     * Built when the object is first accessed, so App.getContext() must already return a context
     * at that point.
     */
    private val mEmojiIconHistoryHelper = EmojiIconHistoryHelper(App.getContext())

    /**
     * One instance, changed in place by every sync; listeners receive this same object, never a
     * copy made here.
     */
    var mEmojiIconCategoryList = EmojiIconCategoryList()
    private val EmojiIconCategoryListUpdateListenerList = mutableListOf<EmojiIconCategoryListUpdateListener>()
    private val mEmojiHistoryUpdateListenerList = mutableListOf<EmojiHistoryUpdateListener>()

    /**
     * Returns what is held right now; the syncs it starts report their results through the
     * listener callbacks.
     */
    fun getEmojiIconCagetoryList(): List<IEmojiIconCategory> {
        checkToSyncEmojiHistory()
        checkToSyncEmojiCategoryList()
        return mEmojiIconCategoryList.emojiIconCategoryList
    }

    /**
     * A stored time of 0 means no server fetch has ever succeeded, so go to the server. Otherwise
     * an uninitialized list is filled from cache, an overdue one is refetched, and an initialized,
     * current list starts nothing.
     */
    private fun checkToSyncEmojiCategoryList() {
        val timeStamp = SharedPreferencesUtils.getLong(App.getContext(), "pref_emoji_list_update_time", 0L)
        if (timeStamp == 0L) {
            syncFromServer()
        } else {
            if (!mEmojiIconCategoryList.initialized()) {
                syncFromCache()
            } else if (mEmojiIconCategoryList.isOverdue) {
                syncFromServer()
            }
        }
    }

    /**
     * A null result is ignored. A failure only logs and leaves the stored time unchanged, so while
     * it is still 0 every later read tries the server again.
     */
    fun syncFromServer() {
        EmojiIconHelper.syncEmojiListFromServerAsync(object : EmojiIconHelper.EmojiIconRequestCallback<EmojiIconCategoryList> {
            override fun onSuccess(result: EmojiIconCategoryList?) {
                result?.let {
                    val currentTime = System.currentTimeMillis()
                    // Writing the time to preferences means later checks take the cache path
                    // instead of a server fetch whenever the list is uninitialized.
                    SharedPreferencesUtils.setLong(App.getContext(), "pref_emoji_list_update_time", currentTime)
                    mEmojiIconCategoryList.mTimeStamp = currentTime
                    mEmojiIconCategoryList.setEmojiIconCategoryList(it.mEmojiIconCategoryList)
                    notifyEmojiIconCategoryListUpdated()
                }
            }

            override fun onFail(error: Throwable?) {
                Logger.w(LOG_TAG, "Fail to load emoji list: " + error)
            }
        })
    }

    /**
     * A null result and a failure both fall back to the server.
     */
    private fun syncFromCache() {
        EmojiIconHelper.loadEmojiListFromCacheAsync(object : EmojiIconHelper.EmojiIconRequestCallback<EmojiIconCategoryList> {
            override fun onSuccess(result: EmojiIconCategoryList?) {
                if (result == null) {
                    syncFromServer()
                } else {
                    // Restored from the same stored value that syncFromServer writes, before the
                    // overdue check below reads the list.
                    mEmojiIconCategoryList.mTimeStamp = SharedPreferencesUtils.getLong(App.getContext(),
                            "pref_emoji_list_update_time", 0L)
                    mEmojiIconCategoryList.setEmojiIconCategoryList(result.mEmojiIconCategoryList)
                    // Cached data is shown first; if it turns out overdue, listeners are notified
                    // a second time when the server result arrives.
                    notifyEmojiIconCategoryListUpdated()
                    Logger.d(LOG_TAG, "syncFromCache.onSuccess, isOverdue: "
                            + mEmojiIconCategoryList.isOverdue)
                    if (mEmojiIconCategoryList.isOverdue) {
                        syncFromServer()
                    }
                }
            }

            override fun onFail(error: Throwable?) {
                syncFromServer()
            }
        })
    }

    private fun checkToSyncEmojiHistory() {
        // History is loaded at most once until released. On error the flag stays false, so the
        // next list request or listener retries.
        if (!mEmojiIconCategoryList.mEmojiHistory.mInitalized) {
            mEmojiIconHistoryHelper.retrieveEmojiIconHistoryAsync(object : EmojiIconHistoryHelper.EmojiIconHistoryCallback<List<EmojiHistory.EmojiIconHistory>> {
                override fun onResult(result: List<EmojiHistory.EmojiIconHistory>) {
                    mEmojiIconCategoryList.mEmojiHistory.mInitalized = true
                    mEmojiIconCategoryList.mEmojiHistory.setEmojiIconList(result)
                    notifyEmojiHistoryUpdated()
                }

                override fun onError(error: Throwable?) {
                    Logger.w(LOG_TAG, "Fail to retrieve emoji history, " + error)
                }
            })
        }
    }

    /**
     * Linear scan of the in-memory list only, with no sync started; the first matching id wins,
     * and null comes back when nothing matches.
     */
    fun getEmojiList(category: String): List<IEmojiIconCategory.IEmojiIcon>? {
        for (emojiIconCategory in mEmojiIconCategoryList.emojiIconCategoryList) {
            if (emojiIconCategory.categoryId == category) {
                return emojiIconCategory.emojiIconList
            }
        }
        return null
    }

    /**
     * The entry is stamped with the current time. A false or null result changes nothing in memory
     * and logs nothing.
     */
    fun addEmojiHistory(emojiIcon: EmojiIconCategory.EmojiIcon, emojiIconPath: String) {
        val history = EmojiHistory.EmojiIconHistory(emojiIcon.emojiType,
                emojiIconPath,
                System.currentTimeMillis())
        mEmojiIconHistoryHelper.saveEmojiIconHistoryAsync(history, object : EmojiIconHistoryHelper.EmojiIconHistoryCallback<Boolean> {
            override fun onResult(result: Boolean?) {
                if (result == true) {
                    mEmojiIconCategoryList.mEmojiHistory.addEmojiIcon(history)
                    notifyEmojiHistoryUpdated()
                }
            }

            override fun onError(error: Throwable?) {
                Logger.w(LOG_TAG, "Fail to add emoji history, " + error)
            }
        })
    }

    /**
     * Keeps the type and path of the given entry but replaces its time with the current time.
     */
    fun addEmojiHistory(emojiHistory: EmojiHistory.EmojiIconHistory) {
        val history = EmojiHistory.EmojiIconHistory(emojiHistory.emojiType,
                emojiHistory.emojiPath,
                System.currentTimeMillis())
        mEmojiIconHistoryHelper.saveEmojiIconHistoryAsync(history, object : EmojiIconHistoryHelper.EmojiIconHistoryCallback<Boolean> {
            override fun onResult(result: Boolean?) {
                if (result == true) {
                    mEmojiIconCategoryList.mEmojiHistory.addEmojiIcon(history)
                    notifyEmojiHistoryUpdated()
                }
            }

            override fun onError(error: Throwable?) {
                Logger.w(LOG_TAG, "Fail to add emoji history, " + error)
            }
        })
    }

    /**
     * Duplicates are ignored, so each listener is called once per update.
     */
    fun registerEmojiIconCategoryListUpdateListener(listener: EmojiIconCategoryListUpdateListener) {
        if (!EmojiIconCategoryListUpdateListenerList.contains(listener)) {
            EmojiIconCategoryListUpdateListenerList.add(listener)
        }
    }

    /**
     * When the last listener leaves, the shared list releases its category data.
     */
    fun unregisterEmojiIconCategoryListUpdateListener(listener: EmojiIconCategoryListUpdateListener) {
        EmojiIconCategoryListUpdateListenerList.remove(listener)
        if (EmojiIconCategoryListUpdateListenerList.isEmpty()) {
            mEmojiIconCategoryList.releaseCategoryList()
        }
    }

    /**
     * Passes the shared list object itself, not a snapshot.
     */
    fun notifyEmojiIconCategoryListUpdated() {
        for (listener in EmojiIconCategoryListUpdateListenerList) {
            listener.onEmojiIconCategoryListUpdated(mEmojiIconCategoryList)
        }
    }

    interface EmojiIconCategoryListUpdateListener {
        fun onEmojiIconCategoryListUpdated(emojiIconCategoryList: EmojiIconCategoryList)
    }

    fun registerEmojiHistoryUpdateListener(listener: EmojiHistoryUpdateListener) {
        if (!mEmojiHistoryUpdateListenerList.contains(listener)) {
            mEmojiHistoryUpdateListenerList.add(listener)
        }
        // History released by the last unregister is loaded again for the new listener.
        checkToSyncEmojiHistory()
    }

    /**
     * When the last history listener leaves, the shared list releases its history, and the
     * initialized flag check later decides whether to reload it.
     */
    fun unregisterEmojiHistoryUpdateListener(listener: EmojiHistoryUpdateListener) {
        mEmojiHistoryUpdateListenerList.remove(listener)
        if (mEmojiHistoryUpdateListenerList.isEmpty()) {
            mEmojiIconCategoryList.releaseHistory()
        }
    }

    /**
     * Listeners receive the history's icon list, not the history object.
     */
    fun notifyEmojiHistoryUpdated() {
        for (listener in mEmojiHistoryUpdateListenerList) {
            listener.onEmojiHistoryUpdated(mEmojiIconCategoryList.mEmojiHistory.emojiIconList)
        }
    }

    interface EmojiHistoryUpdateListener {
        fun onEmojiHistoryUpdated(emojiIconHistoryList: List<IEmojiIconCategory.IEmojiIcon>)
    }

    /**
     * A null id gives false.
     */
    fun isForEmojiHistory(categoryId: String?): Boolean {
        return "emoji_sent_history" == categoryId
    }
}
