/*
 * Developer screen with one checkbox saved in PetDataCache and a button that opens the live room
 * through an intent action. Lifecycle callbacks are wrapped in LaunchManager and PageManger
 * tracing calls; each PageManger begin/end pair brackets the super call, and in onCreate the end
 * also comes after layout inflation and listener setup, so that span covers them too.
 */
package com.hello.pet.support.devtool

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import com.efs.sdk.launch.LaunchManager
import com.hello.pet.R
import com.hello.pet.support.cache.PetDataCache
import com.umeng.pagesdk.PageManger

class PetDevToolKit : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Traced before super.onCreate, so the launch span starts ahead of the framework's
        // creation work.
        LaunchManager.onTracePage(this,"page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pet_devtool_layout)
        // The setting is kept as the text "true" or "false"; an absent or other value shows the
        // box unchecked.
        findViewById<CheckBox>(R.id.enable_hello_live_player).isChecked = (PetDataCache.getString2("enable_hello_live_player", "false") == "true")
        findViewById<CheckBox>(R.id.enable_hello_live_player).setOnClickListener { view ->
            if (findViewById<CheckBox>(R.id.enable_hello_live_player).isChecked) {
                PetDataCache.putString("enable_hello_live_player", "true")
            } else {
                PetDataCache.putString("enable_hello_live_player", "false")
            }
        }

        // The ?. skips wiring when the layout has no such button.
        findViewById<Button>(R.id.pet_dev_tool_btn)?.setOnClickListener {
            // Implicit intent by action string; startActivity throws ActivityNotFoundException if
            // no activity handles it.
            val liveRoomIntent = Intent("com.hello.pet.live")
            startActivity(liveRoomIntent)
        }
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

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
        // Runs after super.onResume and passes false, unlike the other LaunchManager calls here.
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this,"page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }
}
