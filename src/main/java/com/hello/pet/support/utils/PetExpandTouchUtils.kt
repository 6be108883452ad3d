package com.hello.pet.support.utils

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

/** Widens a small view's touch area by [extraDp] on each side, through its parent. */
object PetExpandTouchUtils {
    @JvmStatic
    fun expandTouchArea(view: View?, extraDp: Int) {
        val parent = view?.parent as? View ?: return
        parent.post {
            val rect = Rect()
            view.getHitRect(rect)
            val extra = dpToPx(extraDp)
            rect.left -= extra
            rect.top -= extra
            rect.right += extra
            rect.bottom += extra
            parent.touchDelegate = TouchDelegate(rect, view)
        }
    }
}
