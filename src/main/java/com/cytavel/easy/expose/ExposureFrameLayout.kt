package com.cytavel.easy.expose

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/** A FrameLayout that reports its exposure on screen to an [IExposureCallback]. */
open class ExposureFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val tracker = ExposureTracker(this)

    fun setExposureCallback(callback: IExposureCallback?) {
        tracker.callback = callback
    }

    /** Share (0..1) of the view's area that must be on screen to count as exposed. */
    fun setShowRatio(ratio: Float) {
        tracker.showRatio = ratio
    }

    /** Time (ms) the view must stay exposed before it counts. */
    fun setTimeLimit(time: Int) {
        tracker.timeLimit = time
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        tracker.attach()
    }

    override fun onDetachedFromWindow() {
        tracker.detach()
        super.onDetachedFromWindow()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (isAttachedToWindow) tracker.check()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (isAttachedToWindow) tracker.check()
    }
}
