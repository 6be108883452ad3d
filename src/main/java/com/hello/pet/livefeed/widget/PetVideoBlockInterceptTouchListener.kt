/*
 * Forwards every touch on the view to a GestureDetector, which reports double taps and confirmed
 * single taps to the listener set through setOnViewClickListener. The listener claims each gesture
 * by returning true on ACTION_DOWN, after first passing that DOWN to the view's own onTouchEvent,
 * and returns false for every later event.
 */
package com.hello.pet.livefeed.widget

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.fragment.app.Fragment

/**
 * 双击、单击事件拦截
 */
class PetVideoBlockInterceptTouchListener(var fragment: Fragment) :
    View.OnTouchListener {

    private var gestureDetector: GestureDetector? = null

    interface OnViewClickListener {
        fun onViewDoubleClick()
        fun onSingleClick()
    }

    private var mOnViewClickListener: OnViewClickListener? = null

    fun setOnViewClickListener(onViewClickListener: OnViewClickListener) {
        mOnViewClickListener = onViewClickListener
    }

    init {
        gestureDetector = GestureDetector(fragment.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {//双击
                mOnViewClickListener?.onViewDoubleClick()
                return true
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {//单击
                mOnViewClickListener?.onSingleClick()
                return true
            }
        })
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // The detector is fed before the action check so that it sees the DOWN, which it needs in
        // order to recognise any tap.
        gestureDetector?.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                v.onTouchEvent(event)//第一次将事件交给子View处理
                return true//拦截
            }
        }
        return false//不拦截
    }
}
