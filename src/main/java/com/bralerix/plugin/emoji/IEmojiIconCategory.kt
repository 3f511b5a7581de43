/*
 * Describes an emoji category: an id, icons with optional URIs, and release.
 */
package com.bralerix.plugin.emoji

import android.net.Uri

interface IEmojiIconCategory {
    val categoryId: String

    val emojiIconList: List<IEmojiIcon>

    fun release()

    interface IEmojiIcon {
        val emojiUri: Uri?
    }
}
