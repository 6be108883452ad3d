/*
 * Routes touches on a ViewGroup through a GestureDetector to report single and double taps, and
 * decides for each gesture whether the parent may intercept it. On ACTION_DOWN it records the
 * start point and claims the stream, unless the fragment is a PetPictureBlockFragment with at most
 * one progress bar. On ACTION_MOVE, onHorizontalActionMove compares the drag direction with
 * currIndex to decide when edge swipes go back to the parent, and a mostly horizontal drag of more
 * than 50 px is reported as onHorizontalSlide. ACTION_UP and ACTION_CANCEL let the parent
 * intercept again.
 */
package com.hello.pet.livefeed.widget

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.hello.pet.livefeed.fragment.block.PetPictureBlockFragment

/**
 * 双击、单击、滑动事件拦截
 */
class PetPicBlockInterceptTouchListener(var fragment: Fragment) : View.OnTouchListener {

    private var gestureDetector: GestureDetector? = null

    interface OnViewClickListener {
        fun onViewDoubleClick()
        fun onViewClick()
        fun onHorizontalSlide()
    }

    private var mOnViewClickListener: OnViewClickListener? = null

    fun setOnViewClickListener(onViewClickListener: OnViewClickListener) {
        mOnViewClickListener = onViewClickListener
    }

    init {
        // The detector sees every event passed to onTouch, so a single tap is reported only after
        // the double-tap window has passed. While no listener is set, both callbacks are dropped.
        gestureDetector = GestureDetector(fragment.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                mOnViewClickListener?.onViewDoubleClick()
                return true
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                 mOnViewClickListener?.onViewClick()
                return true
            }
        })
    }

    /**
     * Start point of the current gesture in view pixels, set on ACTION_DOWN and read on every
     * later ACTION_MOVE.
     */
    private var startX = 0
    private var startY = 0

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // A view that is not a ViewGroup is ignored entirely and never reaches the gesture
        // detector.
        if (v !is ViewGroup) return false
        gestureDetector?.onTouchEvent(event)
        val endX: Int
        val endY: Int
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x.toInt()
                startY = event.y.toInt()
                if (fragment is PetPictureBlockFragment) { //只和图片块有关
                    // With one progress bar or none there is nothing to page through, so DOWN is
                    // not claimed and the parent keeps control.
                    if ((fragment as PetPictureBlockFragment).progressBars.size > 1) {
                        v.getParent().requestDisallowInterceptTouchEvent(true)
                        v.onTouchEvent(event)//第一次将事件交给子View处理
                        return true//拦截
                    } else {
                        return false
                    }
                } else {
                    v.getParent().requestDisallowInterceptTouchEvent(true)
                    v.onTouchEvent(event)//第一次将事件交给子View处理
                    return true//拦截
                }
            }
            MotionEvent.ACTION_MOVE -> {
                endX = event.x.toInt()
                endY = event.y.toInt()
                val disX = Math.abs(endX - startX)
                val disY = Math.abs(endY - startY)
                onHorizontalActionMove(v, endX, disX, disY)
                // Example: a drag from (100,200) to (170,230) gives disX 70, which is more than 50
                // and more than disY 30, so it counts as a horizontal slide. The event is still
                // not consumed.
                if (disX > 50 && disX > disY) {
                    mOnViewClickListener?.onHorizontalSlide() ?: return false
                    return false //右滑左滑事件
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.getParent().requestDisallowInterceptTouchEvent(false)
        }
        return false//不拦截
    }

    private fun onHorizontalActionMove(v: View, endX: Int, disX: Int, disY: Int) {
        if (fragment is PetPictureBlockFragment) { //只和图片块有关
            val imageFra = fragment as PetPictureBlockFragment
            if (imageFra.progressBars.size <= 1) return
            // When disX equals disY neither branch runs, so the previous disallow state stays in
            // place.
            if (disX > disY) {
                val mCurrIndex = imageFra.currIndex
                val mTotalSize = imageFra.progressBars.size
                //处理在第一张往右滑时，和在最后一张往左滑时的特殊情况
                if (mCurrIndex == 0 && endX - startX > 0) {
                    //在第一张向右拖动时，让ViewPager2拦截此事件
                    v.getParent().requestDisallowInterceptTouchEvent(false)
                } else if (mCurrIndex == mTotalSize - 1 && endX - startX < 0) {
                    //到最后一张向左拖动时，让ViewPager继续拦截此事件
                    v.getParent().requestDisallowInterceptTouchEvent(false)
                } else {
                    //左右滑动，不让父View拦截
                    v.getParent().requestDisallowInterceptTouchEvent(true)
                }
            } else if (disY > disX) {
                v.getParent().requestDisallowInterceptTouchEvent(false)
            }
        }
    }

}
