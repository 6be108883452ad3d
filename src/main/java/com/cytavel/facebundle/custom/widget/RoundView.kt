/*
 * Draws its children clipped to a circle centred in the view; a radius of 0 or less draws them
 * unclipped.
 */
package com.cytavel.facebundle.custom.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.FrameLayout

/** Clips its child (the camera preview) to a circle of the given radius around its centre. */
class RoundView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var radius = 0
    private val path = Path()

    fun setRadius(radius: Int) {
        this.radius = radius
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (radius > 0) {
            path.reset()
            path.addCircle(width / 2f, height / 2f, radius.toFloat(), Path.Direction.CW)
            // save and restore keep the clip to the children only; in a 600x800 view with radius
            // 300 the circle is centred at (300, 400) and touches both sides.
            canvas.save()
            canvas.clipPath(path)
            super.dispatchDraw(canvas)
            canvas.restore()
        } else {
            super.dispatchDraw(canvas)
        }
    }
}
