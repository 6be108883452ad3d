package com.rentatix.sinan.utils

import android.graphics.Rect
import android.util.TypedValue
import android.view.TouchDelegate
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.RecyclerView

object ViewUtils {

    /** A list inside a dialog: no nested scrolling, no change animation when an item is ticked. */
    @JvmStatic
    fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.itemAnimator = null
    }

    /** Widens [view]'s touch area by [dp] on each side, through its parent's touch delegate. */
    @JvmStatic
    fun expandTouchArea(view: View, dp: Int) {
        val parent = view.parent as? View ?: return
        parent.post {
            val extra = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(),
                view.resources.displayMetrics).toInt()
            val rect = Rect()
            view.getHitRect(rect)
            rect.inset(-extra, -extra)
            parent.touchDelegate = TouchDelegate(rect, view)
        }
    }

    @JvmStatic
    fun showKeyboard(view: View, flags: Int) {
        view.requestFocus()
        val imm = view.context.getSystemService(InputMethodManager::class.java)
        imm?.showSoftInput(view, flags)
    }
}
