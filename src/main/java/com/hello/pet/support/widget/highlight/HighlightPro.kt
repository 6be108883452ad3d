package com.hello.pet.support.widget.highlight

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.hello.pet.support.widget.highlight.parameter.Constraints
import com.hello.pet.support.widget.highlight.parameter.HighlightParameter

/**
 * Guide overlay: places a tip view next to a highlighted view by its constraints; with the
 * highlight enabled it also dims the root and cuts the highlighted view out of the dim. Shown over an activity or a container view.
 */
class HighlightPro private constructor(private val root: ViewGroup) {

    private var parameterBlock: (() -> HighlightParameter)? = null
    private var highlightEnabled = true
    private var interceptBack = true
    private var maskClick: ((View) -> Unit)? = null
    private var dismissOnMaskClick = true
    private var dismissCallback: (() -> Unit)? = null
    private var maskView: MaskView? = null

    fun setHighlightParameter(block: () -> HighlightParameter) = apply { parameterBlock = block }

    fun enableHighlight(enable: Boolean) = apply { highlightEnabled = enable }

    fun interceptBackPressed(intercept: Boolean) = apply { interceptBack = intercept }

    fun setOnMaskViewClickCallback(callback: (View) -> Unit) = setOnMaskViewClickCallback(callback, true)

    fun setOnMaskViewClickCallback(callback: (View) -> Unit, dismiss: Boolean) = apply {
        maskClick = callback
        dismissOnMaskClick = dismiss
    }

    fun setOnDismissCallback(callback: () -> Unit) = apply { dismissCallback = callback }

    @SuppressLint("ClickableViewAccessibility")
    fun show() {
        if (maskView != null) return
        val parameter = parameterBlock?.invoke() ?: return
        val target = parameter.highlightView ?: root.findViewById(parameter.highlightViewId) ?: return
        val mask = MaskView(root.context)
        maskView = mask
        val tips = parameter.tipsView
            ?: LayoutInflater.from(root.context).inflate(parameter.tipsViewId, mask, false)
        (tips.parent as? ViewGroup)?.removeView(tips)
        mask.addView(tips, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT))
        mask.setOnClickListener {
            maskClick?.invoke(it)
            if (dismissOnMaskClick) dismiss()
        }
        if (interceptBack) {
            mask.isFocusableInTouchMode = true
            mask.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) dismiss()
                keyCode == KeyEvent.KEYCODE_BACK
            }
        }
        root.addView(mask, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT))
        if (interceptBack) mask.requestFocus()
        mask.post { place(mask, target, tips, parameter) }
    }

    private fun place(mask: MaskView, target: View, tips: View, parameter: HighlightParameter) {
        val rootLoc = IntArray(2).also { root.getLocationInWindow(it) }
        val loc = IntArray(2).also { target.getLocationInWindow(it) }
        val rect = RectF((loc[0] - rootLoc[0]).toFloat(), (loc[1] - rootLoc[1]).toFloat(),
            (loc[0] - rootLoc[0] + target.width).toFloat(), (loc[1] - rootLoc[1] + target.height).toFloat())
        if (highlightEnabled) mask.hole(rect, parameter)
        val offset = parameter.marginOffset
        var x = rect.left
        var y = rect.bottom
        for (c in parameter.constraints) {
            when (c) {
                Constraints.StartToStartOfHighlight -> x = rect.left + offset.start
                Constraints.EndToEndOfHighlight -> x = rect.right - tips.width - offset.end
                Constraints.TopToBottomOfHighlight -> y = rect.bottom + offset.top
                Constraints.BottomToTopOfHighlight -> y = rect.top - tips.height - offset.bottom
            }
        }
        tips.translationX = x
        tips.translationY = y
    }

    fun dismiss() {
        val mask = maskView ?: return
        maskView = null
        root.removeView(mask)
        dismissCallback?.invoke()
    }

    fun isShowing(): Boolean = maskView != null

    private class MaskView(context: Context) : FrameLayout(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        private var holeRect: RectF? = null
        private var parameter: HighlightParameter? = null

        init {
            setWillNotDraw(false)
        }

        fun hole(rect: RectF, parameter: HighlightParameter) {
            holeRect = rect
            this.parameter = parameter
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            val rect = holeRect ?: return
            val saved = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
            canvas.drawColor(MASK_COLOR)
            parameter?.highlightShape?.draw(canvas, rect, paint)
            canvas.restoreToCount(saved)
        }
    }

    companion object {
        private const val MASK_COLOR = 0x99000000.toInt()

        @JvmStatic
        fun with(activity: Activity) = HighlightPro(activity.window.decorView as ViewGroup)

        @JvmStatic
        fun with(container: ViewGroup) = HighlightPro(container)
    }
}
