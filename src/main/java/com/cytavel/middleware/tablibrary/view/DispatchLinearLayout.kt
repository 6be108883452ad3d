package com.cytavel.middleware.tablibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/** The home pages' container: while disabled, touches do not reach the pages. */
class DispatchLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private var pagesEnabled = true

    fun setEnabled() {
        pagesEnabled = true
    }

    fun setDisabled() {
        pagesEnabled = false
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean = pagesEnabled && super.dispatchTouchEvent(ev)
}
