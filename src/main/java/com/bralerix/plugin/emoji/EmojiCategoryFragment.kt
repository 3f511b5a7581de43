/*
 * Shows the category named in the fragment arguments and, when an emoji is tapped, saves it to a
 * file and shares it. A tap shows the loading dialog, logs a tracking event and starts
 * `EmojiSendingHelper.saveEmojiIcon`. Both callback outcomes hide the dialog. On success, the
 * saved file is turned into a URI, sent through a share intent and recorded in the emoji history
 * by file name.
 */
package com.bralerix.plugin.emoji

import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider

import com.common.track.Tracker
import com.bralerix.plugin.emoji.EmojiIconCategory.EmojiIcon
import com.bralerix.plugin.emoji.IEmojiIconCategory.IEmojiIcon
import com.bralerix.plugin.utils.Logger

import java.io.File

class EmojiCategoryFragment : BaseEmojiCategoryFragment() {
    companion object {

        val LOG_TAG = EmojiCategoryFragment::class.java.simpleName

        const val EXTRA_EMOJI_CATEGORY = "extra_emoji_category"
    }

    override fun getEmojiCategory(): String? {
        // Null when there are no arguments or the key is absent, which leaves the grid empty.
        return arguments?.getString(EXTRA_EMOJI_CATEGORY)
    }

    override fun getEmojiIconClickListener(): EmojiListAdapter.EmojiIconClickListener {
        return object : EmojiListAdapter.EmojiIconClickListener {
            override fun onEmojiIconClicked(emoji: IEmojiIcon) {
                val activity = activity ?: return

                // Items that are not `EmojiIcon`, such as history entries, are ignored: no dialog,
                // tracking or save.
                val emojiIcon = emoji as? EmojiIcon ?: return

                // The dialog is shown before the save starts, and each callback path calls
                // `hideLoading`.
                showLoading()
                Tracker.onEvent(activity, "EmojiSendingActivity",
                        "emoji", "click", null)

                EmojiSendingHelper.saveEmojiIcon(activity, emojiIcon,
                        object : EmojiSendingHelper.EmojiFileSaveCallback {
                            override fun onEmojiSaveFailed(error: Throwable?) {
                                Logger.e(BaseEmojiCategoryFragment.LOG_TAG,
                                        "Fail to save emoji: $error", error)
                                hideLoading()
                            }

                            override fun onEmojiSaved(emojiIcon: EmojiIcon?, emojiFile: File?) {
                                hideLoading()
                                // A null file means no share and no history entry; the dialog is
                                // already hidden.
                                emojiFile?.let { file ->
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        val emojiUri = FileProvider.getUriForFile(activity,
                                                EmojiSendingHelper.getFileProviderAuthority(), file)

                                        EmojiSendingHelper.fireShareEmojiIntent(activity, emojiUri)
                                    } else {
                                        val emojiUri = Uri.fromFile(file)

                                        EmojiSendingHelper.fireShareEmojiIntent(activity, emojiUri)
                                    }

                                    // History stores only the file name, which `EmojiIconHistory`
                                    // resolves against the emoji icon folder.
                                    EmojiIconCategoryManager.addEmojiHistory(emoji as EmojiIcon, file.name)
                                }
                            }
                        })
            }
        }
    }
}
