package com.hello.pet.livefeed.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * The recommend page's content below the tag header (a frame: the feed, and its loading and
 * empty views over it). While interception is on (header open), a tap
 * anywhere on it is taken from the children and reported to the custom click listener.
 */
class PetTagInterceptorLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var intercept = false
    private var customClick: (() -> Unit)? = null

    fun setInterceptor(intercept: Boolean) {
        this.intercept = intercept
    }

    fun setCustomOnClickListener(listener: () -> Unit) {
        customClick = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return intercept || super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!intercept) return super.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            customClick?.invoke()
        }
        return true
    }
}
