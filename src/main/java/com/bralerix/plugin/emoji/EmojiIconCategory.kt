/*
 * Turns JSON category descriptions into EmojiIconCategory objects, each holding parsed EmojiIcon
 * entries, and builds server URIs for their images. parseEmojiIconCategoryInfo reads the id, type
 * tag and icon path, then passes each element of the emoji list to EmojiIcon.parseEmojiIconInfo.
 * Both parsers map type tags through getEmojiTypeFromTag. Each URI joins the server_base_url
 * string resource, "emoji/" and a relative path.
 */
package com.bralerix.plugin.emoji

import android.net.Uri
import com.bralerix.plugin.R
import com.obtetix.lib.App
import org.json.JSONException
import org.json.JSONObject

class EmojiIconCategory(
    // emoji category id
    override val categoryId: String,
    // emoji category icon type
    val categoryIconType: EmojiResType,
    // emoji category icon path, relative path to the resource domain of Emoji
    val categoryIconPath: String
) : IEmojiIconCategory {
    companion object {
        // emoji category id key
        private const val KEY_EMOJI_CATEGORY_ID = "category_id"
        // emoji category icon type key
        private const val KEY_EMOJI_CATEGORY_ICON_TYPE = "category_icon_type"
        // emoji category icon path key
        private const val KEY_EMOJI_CATEGORY_ICON_PATH = "category_icon_path"
        // emoji icon list of the category
        private const val KEY_EMOJI_LIST = "emoji_list"

        /**
         * A missing category key, a missing emoji list or a non-object list element throws
         * JSONException, so the whole category returns null. A single bad icon only skips that
         * icon, because parseEmojiIconInfo catches its own errors and returns null.
         */
        fun parseEmojiIconCategoryInfo(emojiIconCategoryObj: JSONObject): EmojiIconCategory? {
            var emojiIconCategory: EmojiIconCategory?
            try {
                val categoryId = emojiIconCategoryObj.getString(KEY_EMOJI_CATEGORY_ID)
                val categoryIconTypeTag =
                    emojiIconCategoryObj.getString(KEY_EMOJI_CATEGORY_ICON_TYPE)
                val categoryIconPath = emojiIconCategoryObj.getString(KEY_EMOJI_CATEGORY_ICON_PATH)
                val categoryIconType = getEmojiTypeFromTag(categoryIconTypeTag)
                emojiIconCategory =
                    EmojiIconCategory(categoryId, categoryIconType, categoryIconPath)
                val emojiIconArray = emojiIconCategoryObj.getJSONArray(KEY_EMOJI_LIST)
                val numOfEmoji = emojiIconArray.length()
                for (emojiIndex in 0 until numOfEmoji) {
                    val emojiIconObj = emojiIconArray.getJSONObject(emojiIndex)
                    val emojiIcon = EmojiIcon.parseEmojiIconInfo(emojiIconObj)
                    // Null icons are skipped, so the list can be shorter than the JSON array.
                    emojiIcon?.let(emojiIconCategory::addEmojiIcon)
                }
            } catch (ex: JSONException) {
                ex.printStackTrace()
                emojiIconCategory = null
            }

            return emojiIconCategory
        }

        /**
         * This never throws. Any unrecognised tag falls back to IMAGE, so a category or icon with
         * an unknown type is still kept.
         */
        fun getEmojiTypeFromTag(typeTag: String): EmojiResType {
            return when (typeTag) {
                EmojiResType.IMAGE.tag -> EmojiResType.IMAGE
                EmojiResType.GIF.tag -> EmojiResType.GIF
                else -> EmojiResType.IMAGE
            }
        }
    }

    /**
     * The URI is rebuilt on every access. No separator is added between the base URL and "emoji/",
     * so for a path "x/y.png" the result is the base URL text followed directly by
     * "emoji/x/y.png".
     */
    val categoryIconUri
        // category icon uri
        get() = Uri.parse(App.getContext().getString(R.string.server_base_url) + "emoji/$categoryIconPath")

    /**
     * emojiIconList returns this same mutable list typed as read-only. Later calls to add, set or
     * release therefore change what earlier callers hold.
     */
    private val mEmojiIconList = mutableListOf<EmojiIcon>()

    fun addEmojiIcon(emojiIcon: EmojiIcon) {
        mEmojiIconList.add(emojiIcon)
    }

    /**
     * The list is cleared first, so the given list replaces the old contents instead of being
     * appended.
     */
    fun setEmojiIconList(emojiIconList: List<EmojiIcon>) {
        mEmojiIconList.clear()
        mEmojiIconList.addAll(emojiIconList)
    }

    override val emojiIconList: List<EmojiIcon>
        get() = mEmojiIconList

    /**
     * Only the icons are dropped; the id, icon type and icon path stay set.
     */
    override fun release() {
        mEmojiIconList.clear()
    }

    class EmojiIcon(
        // emoji type
        val emojiType: EmojiResType,
        // emoji path, relative path to the resource domain of Emoji
        val emojiPath: String
    ) : IEmojiIconCategory.IEmojiIcon {
        companion object {
            // emoji icon type key
            private const val KEY_EMOJI_ICON_TYPE = "emoji_icon_type"
            // emoji icon path key
            private const val KEY_EMOJI_ICON_PATH = "emoji_icon_path"

            /**
             * If either key is missing or not convertible to a string, the icon returns null.
             */
            fun parseEmojiIconInfo(emojiIconObj: JSONObject): EmojiIcon? {
                var emojiIcon: EmojiIcon?
                try {
                    val emojiTypeTag = emojiIconObj.getString(KEY_EMOJI_ICON_TYPE)
                    val emojiPath = emojiIconObj.getString(KEY_EMOJI_ICON_PATH)
                    val emojiType = getEmojiTypeFromTag(emojiTypeTag)
                    emojiIcon = EmojiIcon(emojiType, emojiPath)
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                    emojiIcon = null
                }
                return emojiIcon
            }
        }

        /**
         * Uses the same base URL and "emoji/" prefix as the category icon URI.
         */
        override val emojiUri: Uri
            get() = Uri.parse(App.getContext().getString(R.string.server_base_url) + "emoji/$emojiPath")
    }
}
