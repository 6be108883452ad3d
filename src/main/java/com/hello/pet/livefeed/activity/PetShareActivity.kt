/*
 * Shows PetPictureBlockFragment in fl_share_container, wrapping each lifecycle callback in the
 * same page and launch tracing calls as the other activities.
 */
package com.hello.pet.livefeed.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.efs.sdk.launch.LaunchManager
import com.hello.pet.R
import com.hello.pet.livefeed.fragment.block.PetPictureBlockFragment
import com.umeng.pagesdk.PageManger

class PetShareActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pet_share_activity)
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the fragment it already had, and adding another would place a second
        // copy in the container.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().also {
            it.add(R.id.fl_share_container, PetPictureBlockFragment())
            it.commit()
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

    /**
     * The page trace brackets super.onResume, and the launch trace is then called with false.
     */
    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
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
