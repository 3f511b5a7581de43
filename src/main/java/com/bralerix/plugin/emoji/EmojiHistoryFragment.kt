/*
 * Shows the sent-emoji history category and keeps its list current. The click listener sends a
 * tapped history entry through the hosting activity, but only when its local file still exists and
 * it has a URI; it then records that entry in the history again. A single update listener is
 * registered with EmojiIconCategoryManager in onCreate and removed in onDestroy. While registered,
 * each history update replaces the adapter's list.
 */
package com.bralerix.plugin.emoji

import android.os.Bundle
import java.io.File

class EmojiHistoryFragment : BaseEmojiCategoryFragment() {
    /* ----------------------
       --- Public Field  ---
       ---------------------- */
    override fun getEmojiCategory(): String = "emoji_sent_history"

    /**
     * A new listener object is built on each call.
     */
    override fun getEmojiIconClickListener(): EmojiListAdapter.EmojiIconClickListener = object : EmojiListAdapter.EmojiIconClickListener {
            // Only EmojiIconHistory entries are handled; any other icon type does nothing. An
            // entry whose file is gone is skipped without any message.
            override fun onEmojiIconClicked(emoji: IEmojiIconCategory.IEmojiIcon) {
                // When the fragment is not attached to an activity, the click is dropped.
                val activity = activity ?: return
                if (emoji is EmojiHistory.EmojiIconHistory) {
                    val emojiIconPath = emoji.emojiIconPath
                    val emojiIconFile = File(emojiIconPath)
                    if (emojiIconFile.exists()) {
                        // A null URI stops the click here, so the emoji is neither sent nor added
                        // to the history.
                        val emojiUri = emoji.emojiUri ?: return
                        // send emoji through the given activity
                        EmojiSendingHelper.fireShareEmojiIntent(activity, emojiUri)
                        // add emoji history
                        EmojiIconCategoryManager.addEmojiHistory(emoji)
                    }
                }
            }
        }

    /* ---------------------
       --- Private Field ---
       --------------------- */
    private val mEmojiHistoryUpdateListener = object : EmojiIconCategoryManager.EmojiHistoryUpdateListener {
        override fun onEmojiHistoryUpdated(emojiIconHistoryList: List<IEmojiIconCategory.IEmojiIcon>) {
            // The safe call skips the update while the adapter is null, so that list change is not
            // shown.
            mEmojiListAdapter?.setEmojiList(emojiIconHistoryList)
        }
    }

    /* ------------------
       --- Life Cycle ---
       ------------------ */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same field instance is passed here and in onDestroy. That lets the manager match it
        // on removal, which a listener built on each call would not allow.
        EmojiIconCategoryManager.registerEmojiHistoryUpdateListener(mEmojiHistoryUpdateListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        EmojiIconCategoryManager.unregisterEmojiHistoryUpdateListener(mEmojiHistoryUpdateListener)
    }

}
