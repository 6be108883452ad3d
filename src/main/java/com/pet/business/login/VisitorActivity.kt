/*
 * Shows a visitor screen that keeps asking for privacy consent: tapping the all-function text or
 * pressing the masked content image opens PrivacyFragment, and only an agree result stores a flag
 * in shared preferences and closes the activity. Back presses either warn or move the task to the
 * background, so back never finishes this screen.
 */
package com.pet.business.login

import android.content.Context
import android.view.KeyEvent
import android.widget.TextView
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.ui.widget.HMUIToast
import com.hello.pet.R
import com.pet.business.login.view.MaskView

class VisitorActivity : BaseActivity() {

    companion object {
        const val PLATFORM_MODE_VISITOR = "/homepage/mode/visitor"
        const val DRIVER_LEGAL_AGREEMENT = "https://m.petapp.example/h5-activity/latest/activity20210616043317185072.html"
    }

    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
     * press always show the toast.
     */
    private var lastTime = 0L

    override fun getContentView() = R.layout.main_visitor_activity

    override fun init() {
        super.init()
        findViewById<TextView>(R.id.allFunction).setOnClickListener {
            showPrivacyFragment()
        }
        findViewById<MaskView>(R.id.contentImg).setOnTouchDownCallback(object : MaskView.OnTouchDownCallback {
            override fun onPressed() {
                showPrivacyFragment()
            }
        })
        setImmersionBar()
    }

    /**
     * Status bar styling errors are caught and only printed, so a failure here does not stop init.
     */
    private fun setImmersionBar() {
        try {
            ImmersionBar.with(this)
                    .statusBarColor(R.color.tab_color_text_select)
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(true)
                    .keyboardEnable(false)
                    .init()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Runs only when PrivacyFragment reports agreement; the flag is written before finish so it is
     * stored by the time the activity closes.
     */
    private fun userAgree() {
        saveAgree(this)
        finish()
    }


    private fun saveAgree(context: Context) {
        SPHandle.getNamed(context, "sp_hello_bike_app").putBoolean2("sp_is_user_agree_privacy", true)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // A second back press within 3 seconds sends the app to the background
            if (System.currentTimeMillis() - lastTime > 3000) {
                HMUIToast.toast(this, getString(R.string.msg_exit_app))
                lastTime = System.currentTimeMillis()
                // Both branches return true, so the back press never reaches super and never
                // finishes the activity.
                true
            } else {
                moveTaskToBack(true)
                true
            }
        } else super.onKeyDown(keyCode, event)
    }



    override fun onDestroy() {
        super.onDestroy()
        try {
            // Releases the ImmersionBar setup made in init, with failures printed and ignored.
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Each call builds a new PrivacyFragment; a false result is ignored, leaving the visitor
     * screen open.
     */
    fun showPrivacyFragment() {
        val privacyFragment = PrivacyFragment().apply {
            setPrivacyResult { isAgree ->
                if (isAgree) {
                    userAgree()
                }
            }
        }
        privacyFragment.show(supportFragmentManager, "PrivacyFragment")
    }
}
