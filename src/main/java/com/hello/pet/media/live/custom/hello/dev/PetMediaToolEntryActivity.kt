/*
 * A developer screen with two buttons: one starts MyMediaPlayerActivity directly, the other
 * launches whatever activity answers the "com.hello.pet.media.convert" action. Each lifecycle
 * callback wraps its super call in LaunchManager and PageManger trace calls, so the traced span
 * covers the base class work.
 */
package com.hello.pet.media.live.custom.hello.dev

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.efs.sdk.launch.LaunchManager
import com.hello.pet.R
import com.umeng.pagesdk.PageManger

class PetMediaToolEntryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Both trace calls come before super so the begin marks precede the base onCreate, and the
        // matching end mark after setContentView includes layout inflation.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pet_media_tool_dev)
        // The safe call skips wiring the listener if the layout has no view with this id.
        findViewById<Button>(R.id.pet_media_play_tool_btn)?.setOnClickListener {
            openMediaPlayer(this, it)
        }
        findViewById<Button>(R.id.pet_media_convert_tool_btn)?.setOnClickListener {
            openConverter(this, it)
        }
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    private fun openMediaPlayer(activity: PetMediaToolEntryActivity, view: View) {
        val intent = Intent(activity, MyMediaPlayerActivity::class.java)
        activity.startActivity(intent)
    }

    private fun openConverter(activity: PetMediaToolEntryActivity, view: View) {
        // This is an implicit intent resolved by action alone; if no activity handles it,
        // startActivity throws ActivityNotFoundException, which nothing here catches.
        val intent = Intent("com.hello.pet.media.convert")
        activity.startActivity(intent)
    }

    open fun emptyHook() {}

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        // Only onResume passes false to LaunchManager and calls it after super, unlike the other
        // callbacks.
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }
}
