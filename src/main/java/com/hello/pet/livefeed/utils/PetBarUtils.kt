/*
 * Applies an immersive status bar in the given color resource through ImmersionBar, with the
 * window content fitted to the system windows.
 */
package com.hello.pet.livefeed.utils

import android.app.Activity
import android.os.Build
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R

class PetBarUtils {
    companion object {
        /**
         * 设置沉浸式状态栏颜色
         */
        fun setStatusBarColor(
            activity: Activity,
            color: Int? = R.color.new_main_topbar_color
        ) {
            try {
                // From API 23 it also asks for light status-bar icons; below that, only the color
                // and fitting are set. Errors are printed, not thrown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ImmersionBar.with(activity).statusBarColor(color!!).statusBarDarkFont(false)
                        .fitsSystemWindows(true).init()
                } else {
                    ImmersionBar.with(activity).statusBarColor(color!!).fitsSystemWindows(true)
                        .init()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
