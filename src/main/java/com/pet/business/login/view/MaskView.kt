/*
 * An image view that takes every touch-down and tells its callback, so the press is not passed on
 * to views below it; all other events go to the image view's normal handling.
 */
package com.pet.business.login.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image that covers locked content and reports the moment it is pressed.
 */
class MaskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    interface OnTouchDownCallback {
        fun onPressed()
    }

    private var callback: OnTouchDownCallback? = null

    fun setOnTouchDownCallback(callback: OnTouchDownCallback?) {
        this.callback = callback
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning true claims the gesture, so the rest of it comes to this view; the press is
        // consumed even when no callback is set.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            callback?.onPressed()
            return true
        }
        return super.onTouchEvent(event)
    }
}
