/*
 * Tracks soft keyboard visibility for one activity by comparing two heights: the screen height
 * minus the status bar, and the height of the window's visible display frame. The constructor
 * records the starting state and registers a global layout listener on the decor view. On every
 * layout pass the listener recomputes keyboardVisible and reports it, so the callback can fire
 * many times with the same value. The companion functions hide the keyboard and measure the
 * visible area without needing an instance.
 */
package com.hello.pet.support.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.ScreenUtils

class KeyBoardUtil(
        activity: Activity, var keyboardVisibilityListener: ((Boolean) -> Unit)?
) {
    var lastHeight = 0
    private val decorView: View = activity.window.decorView
    var keyboardVisible = false

    companion object {

        /**
         * 隐藏键盘
         */
        fun hideKeyboard(activity: Activity?) {
            var inputMethodManager: InputMethodManager? = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            // A null activity turns both calls into no-ops, and flag 0 requests a plain hide.
            inputMethodManager?.hideSoftInputFromWindow(activity?.window?.decorView?.windowToken, 0)
        }

        /**
         * 获取窗口可见区域的高度
         */
        fun getWindowContentHeight(activity: Activity?): Int {
            if (null == activity) {
                return 0
            }
            val rect = Rect()
            activity.window.decorView.getWindowVisibleDisplayFrame(rect)
            return rect.height()
        }
    }

    init {
        Logger.debug("input--> getScreenHeight=${getScreenHeight(activity)} getWindowContentHeight=${getWindowContentHeight(activity)}")
        // 初始状态下键盘可能是显示出来的
        keyboardVisible = getScreenHeight(activity) > getWindowContentHeight(activity)

        // 键盘事件监听
        decorView.run {
            viewTreeObserver.addOnGlobalLayoutListener {
                checkKeyboardVisibility(activity)
            }
        }
    }

    private fun checkKeyboardVisibility(activity: Activity) {
        Logger.debug("input--> addOnGlobalLayoutListener getScreenHeight=${getScreenHeight(activity)} getWindowContentHeight=${getWindowContentHeight(activity)}")
        // Example: a 2400 px screen with an 80 px status bar gives 2320. A visible frame of 1500
        // is smaller, so true is stored and reported.
        keyboardVisible = if (getScreenHeight(activity) > getWindowContentHeight(activity)) {
            keyboardVisibilityListener?.invoke(true)
            true
        } else {
            keyboardVisibilityListener?.invoke(false)
            false
        }
    }

    private fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels - ScreenUtils.getStatusBarHeight(context)
    }

}
