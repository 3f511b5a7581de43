package com.bralerix.plugin.emoji

import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class EmojiIconCategoryList {
    companion object {
        // the key of the emoji category list
        private const val KEY_EMOJI_CATEGORY_LIST = "emoji_category_list"
        // the time after which the emoji category list is overdue
        private val DUE_TIME_INTERVAL = TimeUnit.DAYS.toMillis(1)

        @JvmStatic
        fun parseEmojiIconCategoryInfo(emojiIconCategoryListInfo: String): EmojiIconCategoryList? {
            var emojiIconCategoryList: EmojiIconCategoryList?
            try {
                val emojiIconCategoryListObj = JSONObject(emojiIconCategoryListInfo)
                emojiIconCategoryList = EmojiIconCategoryList()
                val emojiCategoryArray =
                    emojiIconCategoryListObj.getJSONArray(KEY_EMOJI_CATEGORY_LIST)
                val numOfEmojiCategory = emojiCategoryArray.length()
                for (categoryIndex in 0 until numOfEmojiCategory) {
                    val emojiIconCategoryObj = emojiCategoryArray.getJSONObject(categoryIndex)
                    val emojiIconCategory =
                        EmojiIconCategory.parseEmojiIconCategoryInfo(emojiIconCategoryObj)
                    emojiIconCategory?.let(emojiIconCategoryList::addCategory)
                }
            } catch (ex: JSONException) {
                ex.printStackTrace()
                emojiIconCategoryList = null
            }
            return emojiIconCategoryList
        }
    }

    // timestamp field
    var mTimeStamp: Long = 0
    // the emoji history
    val mEmojiHistory = EmojiHistory()
    // the emoji icon category list
    val mEmojiIconCategoryList = mutableListOf<EmojiIconCategory>()

    // whether the emoji icon category list has been initialized
    fun initialized(): Boolean = mTimeStamp > 0

    // release the category field
    fun releaseCategoryList() {
        mEmojiIconCategoryList.clear()
        // A zero timestamp marks the list as uninitialized and makes isOverdue true again.
        mTimeStamp = 0
    }

    // release the emoji history field
    fun releaseHistory() {
        // Leaves the categories and the timestamp untouched.
        mEmojiHistory.release()
    }

    /**
     * The limit is 86,400,000 ms, so a stamp set 25 hours ago counts as overdue, and a zero stamp
     * always does.
     */
    val isOverdue: Boolean
        // whether the emoji icon category list is over due
        get() = System.currentTimeMillis() - mTimeStamp > DUE_TIME_INTERVAL

    val emojiIconCategoryList: List<IEmojiIconCategory>
        // get emoji icon category list
        get() {
            val categoryList = mutableListOf<IEmojiIconCategory>()
            // History always comes first, before the parsed categories; a new list is built on
            // each read.
            categoryList.add(mEmojiHistory)
            categoryList.addAll(mEmojiIconCategoryList)
            return categoryList
        }

    fun addCategory(emojiIconCategory: EmojiIconCategory) {
        mEmojiIconCategoryList.add(emojiIconCategory)
    }

    fun setEmojiIconCategoryList(emojiIconCategoryList: List<EmojiIconCategory>) {
        mEmojiIconCategoryList.clear()
        mEmojiIconCategoryList.addAll(emojiIconCategoryList)
    }
}
