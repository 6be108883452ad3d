package com.cytavel.ui.util

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

/**
 * View helpers of the HMUI widgets.
 */
object HMUIViewHelper {

    /** Widens the view's touch area by [dp] on every side (through its parent's TouchDelegate). */
    @JvmStatic
    fun expandTouchArea(view: View, dp: Int) {
        val parent = view.parent as? View ?: return
        parent.post {
            val rect = Rect()
            view.getHitRect(rect)
            val extra = dp2px(view, dp)
            rect.inset(-extra, -extra)
            parent.touchDelegate = TouchDelegate(rect, view)
        }
    }

    @JvmStatic
    fun setPaddingTop(view: View, dp: Int) {
        view.setPadding(view.paddingLeft, dp2px(view, dp), view.paddingRight, view.paddingBottom)
    }

    @JvmStatic
    fun dp2px(view: View, dp: Int): Int = (dp * view.resources.displayMetrics.density + 0.5f).toInt()
}
