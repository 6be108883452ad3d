/*
 * Hosts a small window as its first child and lets the user drag it once a move on it passes the
 * touch slop. While dragging, onTouchEvent shifts the child by each move's raw delta, clamped by
 * the drag offsets. On release, settle animates the child within the final offsets and snaps it to
 * a side when side mode is on. A static flag shared by all instances tells other pages whether
 * they may scroll, and initOriginStatus positions the child through its translation on the next
 * layout.
 */
package com.hello.pet.livefeed.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * A full-size layer whose first child (a small live window) can be dragged inside it. When a drag
 * ends the child snaps to the nearer left/right side (if [enableSide]) and is kept within the
 * final offsets from each edge.
 */
class FloatLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    companion object {
        /**
         * Process-wide, not per view: with two layouts, the last one to start or end a drag
         * decides it.
         */
        private var allowScrollFragment = true

        /** Whether the page under the window may scroll; false while a window is dragged. */
        @JvmStatic
        fun setAllowScrollFragment(allow: Boolean) {
            allowScrollFragment = allow
        }

        @JvmStatic
        fun isAllowScrollFragment(): Boolean = allowScrollFragment
    }

    private var dragEnabled = false
    private var sideEnabled = false
    private var dragLeft = 0
    private var dragTop = 0
    private var dragRight = 0
    private var dragBottom = 0
    private var leftFinal = 0
    private var topFinal = 0
    private var rightFinal = 0
    private var bottomFinal = 0
    /**
     * -1 means no origin, and onLayout leaves the child where it is until both coordinates are
     * set.
     */
    private var originX = -1
    private var originY = -1
    private var needChangeLayout = false
    private var downX = 0f
    private var downY = 0f
    private var dragging = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    fun enableDrag(enable: Boolean) {
        dragEnabled = enable
    }

    fun enableSide(enable: Boolean) {
        sideEnabled = enable
    }

    /** How far (px) the window may be dragged past each edge while moving. */
    fun setFinalDragOffsets(left: Int, top: Int, right: Int, bottom: Int) {
        dragLeft = left; dragTop = top; dragRight = right; dragBottom = bottom
    }

    fun setLeftFinalOffset(offset: Int) { leftFinal = offset }
    fun setRightFinalOffset(offset: Int) { rightFinal = offset }
    fun setTopFinalOffset(offset: Int) { topFinal = offset }
    fun setBottomFinalOffset(offset: Int) { bottomFinal = offset }
    fun setFinalOffsets(offset: Int) { leftFinal = offset; topFinal = offset; rightFinal = offset; bottomFinal = offset }

    /** Places the window's top-left corner at ([x], [y]) on the next layout. */
    fun initOriginStatus(x: Int, y: Int) {
        originX = x
        originY = y
        needChangeLayout = true
        requestLayout()
    }

    /** Re-applies the origin position on the next layout. */
    fun setNeedChangeLayout() {
        needChangeLayout = true
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val child = getChildAt(0) ?: return
        if (needChangeLayout && originX >= 0 && originY >= 0) {
            // Translation is the origin minus the laid-out left/top, so the child lands at the
            // origin whatever its gravity; e.g. left 0 and originX 40 give translationX 40. This
            // also replaces any dragged position.
            child.translationX = (originX - child.left).toFloat()
            child.translationY = (originY - child.top).toFloat()
            // Cleared so later layouts keep the dragged position.
            needChangeLayout = false
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val child = getChildAt(0)
        if (!dragEnabled || child == null) return super.onInterceptTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Down is never intercepted, so the child still receives taps and clicks.
                downX = ev.rawX; downY = ev.rawY; dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Only the current move point must lie on the child, and the slop is checked per
                // axis on screen coordinates.
                if (isOnChild(ev) && (Math.abs(ev.rawX - downX) > touchSlop || Math.abs(ev.rawY - downY) > touchSlop)) {
                    dragging = true
                    setAllowScrollFragment(false)
                    parent?.requestDisallowInterceptTouchEvent(true)
                    // Intercepting sends the rest of the gesture to onTouchEvent and a cancel to
                    // the child.
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val child = getChildAt(0)
        if (!dragEnabled || child == null || !dragging) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // downX/downY are reset after each move, so each move adds only its increment
                // since the previous event.
                val x = child.x + event.rawX - downX
                val y = child.y + event.rawY - downY
                // Example: width 1080, child 300 and dragRight 50 allow x from -dragLeft up to
                // 830.
                child.x = x.coerceIn(-dragLeft.toFloat(), (width - child.width + dragRight).toFloat())
                child.y = y.coerceIn(-dragTop.toFloat(), (height - child.height + dragBottom).toFloat())
                downX = event.rawX; downY = event.rawY
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                settle()
                dragging = false
                setAllowScrollFragment(true)
            }
        }
        return true
    }

    private fun isOnChild(ev: MotionEvent): Boolean {
        val child = getChildAt(0) ?: return false
        return ev.x >= child.x && ev.x <= child.x + child.width && ev.y >= child.y && ev.y <= child.y + child.height
    }

    /** Snaps the window inside the final offsets, to the nearer side when side mode is on. */
    private fun settle() {
        val child = getChildAt(0) ?: return
        var x = child.x
        if (sideEnabled) {
            // Compares the child's centre with the layout's centre: in a 1080 px layout, a 300 px
            // child at x 500 has centre 650, so it goes right to 780 minus rightFinal.
            x = if (x + child.width / 2f < width / 2f) leftFinal.toFloat() else (width - child.width - rightFinal).toFloat()
        }
        // coerceAtLeast keeps the maximum at or above the minimum, so coerceIn gets a valid range
        // even when the child is wider than the space between the offsets.
        val maxX = (width - child.width - rightFinal).toFloat().coerceAtLeast(leftFinal.toFloat())
        val maxY = (height - child.height - bottomFinal).toFloat().coerceAtLeast(topFinal.toFloat())
        child.animate().x(x.coerceIn(leftFinal.toFloat(), maxX)).y(child.y.coerceIn(topFinal.toFloat(), maxY))
            .setDuration(200).start()
    }
}
