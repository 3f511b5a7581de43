/*
 * Opens ThemeStoreActivity, records a tool_notification theme click event, and finishes
 * immediately, acting as a tracked entry point into the theme store.
 */
package com.bralerix.plugin.tools

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.common.track.Tracker
import com.bralerix.plugin.activity.ThemeStoreActivity

class ToolTargetThemeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = Intent(this, ThemeStoreActivity::class.java)
        startActivity(intent)
        Tracker.onEvent(this,"tool_notification", "theme", "click", null as? Map<String, String>)
        finish()
    }
}
