/*
 * Full-screen page that plays a success animation from a bundled PAG asset, opened through
 * start(). onCreate stores false for "key_is_need_mock_video_land" in the "sp_miaowa_shareinfo"
 * store and sets the page name before any animation runs. Each onResume reloads and replays the
 * animation, and all lifecycle methods report begin/end traces around their super calls.
 */
package com.hello.pet.livefeed.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.efs.sdk.launch.LaunchManager
import com.hello.pet.R
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.userbundle.utils.UserUtils
import com.umeng.pagesdk.PageManger
import org.libpag.PAGFile
import org.libpag.PAGImageView

class PetMakeFriendAniActivity : AppCompatActivity() {

    companion object {

        /**
         * Lets Java callers use PetMakeFriendAniActivity.start(context).
         */
        @JvmStatic
        fun start(context: Context) {
            // No flags are added, so callers should pass an Activity context.
            val starter = Intent(context, PetMakeFriendAniActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        // Written on every creation, before the layout is set.
        SPHandle.getNamed(this, "sp_miaowa_shareinfo").putBoolean2("key_is_need_mock_video_land", false)
        setContentView(R.layout.pet_make_friend_ani_activity_layout)
        UserUtils.setPageName(this, "PetFindWithMap")
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        // Because this runs on resume, the animation replays each time the page comes back to the
        // front.
        playSuccessAnimation()
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    private fun playSuccessAnimation() {
        // The asset is read again from assets on every call.
        val pagView = PAGFile.Load(assets, "pet_make_friend_success.pag")
        // Each call looks the view up by id; if the view is absent, all three calls are skipped.
        findViewById<PAGImageView>(R.id.pet_friend_success)?.setComposition(pagView)
        findViewById<PAGImageView>(R.id.pet_friend_success)?.setRepeatCount(1)
        findViewById<PAGImageView>(R.id.pet_friend_success)?.play()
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
