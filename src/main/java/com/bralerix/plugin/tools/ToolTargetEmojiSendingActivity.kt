/*
 * Opens EmojiSendingActivity and finishes at once, so this screen only forwards to the emoji
 * sender.
 */
package com.bralerix.plugin.tools

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.bralerix.plugin.emoji.EmojiSendingActivity

class ToolTargetEmojiSendingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = Intent(this, EmojiSendingActivity::class.java)
        startActivity(intent)
        finish()
    }
}
