/*
 * Holds the emojis the user has sent as an in-memory category listed newest first. Each entry is
 * identified by its file path relative to the emoji icon folder. Entries with the same path
 * compare equal, so adding one replaces the old entry. Each entry rebuilds its file path and URI
 * on every read, and yields no URI once the file is gone.
 */
package com.bralerix.plugin.emoji

import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider

import com.bralerix.plugin.emoji.IEmojiIconCategory.IEmojiIcon
import com.bralerix.plugin.manager.App

import java.io.File

class EmojiHistory : IEmojiIconCategory {

    companion object {
        const val ID_EMOJI_HISTORY_CATEGORY = "emoji_sent_history"
    }

    class EmojiIconHistory(val emojiType: EmojiResType, val emojiPath: String, val timeStamp: Long)
        : IEmojiIcon {

        /**
         * Equality looks only at `emojiPath`; type and timestamp are ignored.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is EmojiIconHistory) {
                return false
            }

            return other.emojiPath == emojiPath
        }

        /**
         * Resolved against the icon folder on every read rather than stored.
         */
        val emojiIconPath: String
            get() {
                val baseFolder =
                        EmojiSendingHelper.getEmojiIconFolder(App.getContext())
                return File(baseFolder, emojiPath).path
            }

        override val emojiUri: Uri?
            get() {
                val ctx = App.getContext()
                val emojiIconFile = File(emojiIconPath)
                if (!emojiIconFile.exists()) {
                    return null
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return FileProvider.getUriForFile(ctx,
                            EmojiSendingHelper.getFileProviderAuthority(), emojiIconFile)
                } else {
                    return Uri.fromFile(emojiIconFile)
                }
            }
    }

    private val mEmojiIconList = mutableListOf<EmojiIconHistory>()

    /**
     * Within this class only `release` changes it, setting it back to false.
     */
    var mInitalized: Boolean = false

    override val categoryId: String get() {
        return ID_EMOJI_HISTORY_CATEGORY
    }

    /**
     * Sorts the backing list in place on each read and returns that list itself, not a copy. For
     * example, timestamps 5, 9, 7 become 9, 7, 5.
     */
    override val emojiIconList: List<IEmojiIcon> get() {
        // newest first
        mEmojiIconList.sortWith(Comparator<EmojiIconHistory> { o1, o2 ->
            o2.timeStamp.compareTo(o1.timeStamp)
        })

        return mEmojiIconList
    }

    override fun release() {
        mInitalized = false
        mEmojiIconList.clear()
    }

    fun setEmojiIconList(emojiIconList: List<EmojiIconHistory>) {
        mEmojiIconList.clear()
        mEmojiIconList.addAll(emojiIconList)
    }

    fun addEmojiIcon(emojiIcon: EmojiIconHistory) {
        // Removes the first entry with the same path, then inserts at index 0. The getter still
        // reorders by timestamp when the list is read.
        mEmojiIconList.remove(emojiIcon)

        mEmojiIconList.add(0, emojiIcon)
    }
}
