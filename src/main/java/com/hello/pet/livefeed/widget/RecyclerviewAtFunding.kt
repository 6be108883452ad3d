package com.hello.pet.livefeed.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * The pay-option grid of a crowdfunding block. It scrolls itself (keeping the gesture from the
 * feed pager) only when [setScroll] turned scrolling on, i.e. when it holds more rows than shown.
 */
class RecyclerviewAtFunding @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private var scrollable = false

    fun setScroll(scroll: Boolean) {
        scrollable = scroll
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (scrollable) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> parent?.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        return if (scrollable) super.onTouchEvent(e) else false
    }
}
