/*
 * Opens LuckyBoxActivity, records a tool_notification lucky_box click event, and finishes
 * immediately, acting as a tracked entry point.
 */
package com.bralerix.plugin.tools

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.common.track.Tracker
import com.bralerix.plugin.luckybox.LuckyBoxActivity

class ToolTargetLuckyBoxActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = Intent(this, LuckyBoxActivity::class.java)
        startActivity(intent)
        Tracker.onEvent(this,"tool_notification", "lucky_box", "click", null as? Map<String, String>)
        finish()
    }
}
