/*
 * Opens a transparent activity whose only job is to show an agreement-style dialog. `start()`
 * launches it only when title, subTitle and url are all non-empty, passing those three and
 * buttonText as string extras. `onCreate` applies the transparent theme, copies the extras into
 * fields, and posts a 300 ms delayed task on a main-thread handler. That task builds a
 * `PetConventionRes` from the fields, shows `PetConventionDialog`, and records an exposure event.
 * `onDestroy` clears the handler, so a dialog still pending is never shown for a destroyed
 * activity.
 */
package com.hello.pet.livefeed.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.efs.sdk.launch.LaunchManager
import com.hello.pet.R
import com.hello.pet.livefeed.attribution.PetConventionRes
import com.hello.pet.livefeed.dialog.PetConventionDialog
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.umeng.pagesdk.PageManger

class PetConventionActivity : BaseActivity(){

    /**
     * All four fields default to empty and keep that value when their extra is absent or
     * unreadable.
     */
    private var title: String = ""

    private var subTitle: String = ""

    private var url: String = ""

    private var buttonText: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        // The theme must be set before `super.onCreate` so it applies when the window is set up.
        setTheme(R.style.PetTransparentActivity)
        super.onCreate(savedInstanceState)
        readArguments()
        scheduleDialog()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    private fun readArguments() {
        try {
            val bundle = intent?.extras
            // Each key is checked separately, so a missing key leaves only that field empty. Any
            // exception leaves the remaining fields at their defaults.
            if(bundle != null && bundle.containsKey("title")) {
                title = bundle.getString("title", "")
            }
            if(bundle != null && bundle.containsKey("subTitle")) {
                subTitle = bundle.getString("subTitle", "")
            }
            if(bundle != null && bundle.containsKey("url")) {
                url = bundle.getString("url", "")
            }
            if(bundle != null && bundle.containsKey("buttonText")) {
                buttonText = bundle.getString("buttonText", "")
            }
        } catch (_: Exception){}
    }
    /**
     * The posted lambda reads the fields when it runs, 300 ms later, not when it is posted.
     */
    private fun scheduleDialog() {
        val petConventionActivity = this
        handler.postDelayed({
            val petConventionRes = PetConventionRes()
            petConventionRes.title = petConventionActivity.title
            petConventionRes.subTitle = petConventionActivity.subTitle
            petConventionRes.url = petConventionActivity.url
            petConventionRes.buttonText = petConventionActivity.buttonText
            PetConventionDialog(petConventionActivity,petConventionRes).show()
            // The exposure is recorded only after the dialog has been shown.
            petConventionActivity.trackExposeEvent()
        }, 300)
    }
    companion object{

        /**
         * buttonText is optional. For example, a res with title, subTitle and url set but a null
         * buttonText still launches, with buttonText "". A null res makes all three checks false,
         * so nothing starts.
         */
        fun start(context: Context, res: PetConventionRes?) {
            try {
                val title = res?.title.isNullOrEmpty().not()
                val subTitle = res?.subTitle.isNullOrEmpty().not()
                val url = res?.url.isNullOrEmpty().not()
                if (title && subTitle && url) {
                    val intent = Intent(context, PetConventionActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("title", res?.title ?: "")
                    bundle.putString("subTitle", res?.subTitle ?: "")
                    bundle.putString("url", res?.url ?: "")
                    bundle.putString("buttonText", res?.buttonText ?: "")
                    intent.putExtras(bundle)
                    context.startActivity(intent)
                }
            } catch (_: Exception){}
        }
    }

    /**
     * A main-looper handler shared by `scheduleDialog` and `onDestroy`.
     */
    var handler: Handler = Handler(Looper.getMainLooper())

    override fun onDestroy() {
        // A null token removes every pending callback, including the dialog task if the activity
        // is destroyed within the 300 ms delay.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun trackExposeEvent() {
        try {
            // An event with fixed identifiers and a count of 1; any tracking failure is swallowed.
            val event = ExposeEvent("miaowa", "miaowa_homepage", "miaowa_app_protectionAgreement", "miaowa_app_protectionAgreement", 1)
            HiUBT.getInstance().track(event)
        } catch (_: Exception){}
    }


    override fun getContentView(): Int  = R.layout.pet_convention_activity_layout

    /**
     * The lifecycle overrides only wrap their `super` calls in page and launch traces.
     */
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
