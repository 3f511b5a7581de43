/*
 * Lists the two emoji resource kinds, each with its lowercase text tag.
 */
package com.bralerix.plugin.emoji

enum class EmojiResType(val tag: String) {

    IMAGE("image"), GIF("gif"),
}
