/*
 * Shows the RongIM conversation screen with this app's status bar styling. After the base onCreate
 * runs, initNavigation applies a solid status bar colour with dark icons on API 23 and above.
 */
package com.pet.chat

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log

import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R

import io.rong.imkit.conversation.RongConversationActivity

class PetConversationActivity : RongConversationActivity() {

    override fun onCreate(savedInstanceState: Bundle?, persistedState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistedState)
        Log.d("PetConversationActivity", "onCreate")
        // Passing true makes the content fit the system windows, so it sits below the coloured
        // bar.
        initNavigation(this, true)
    }

    /**
     * 初始化虚拟按键和导航栏
     *
     * @param context
     */
    private fun initNavigation(context: Activity?, fitSystem: Boolean) {
        if (context == null) {
            return
        }
        try {
            // Older versions get only the fitsSystemWindows setting, and any exception is printed
            // rather than thrown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(context)
                    .statusBarColor(R.color.color_f9f9f9).statusBarDarkFont(true)
                    .fitsSystemWindows(fitSystem)
                    .init()
            } else {
                ImmersionBar.with(context)
                    .fitsSystemWindows(fitSystem)
                    .init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
