package com.hello.pet.support.widget.highlight.shape

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

/** Rounded rectangle cut out of the mask around the highlighted view, widened by [blurRadius]. */
class RectShape(
    private val rx: Float = 0f,
    private val ry: Float = 0f,
    private val blurRadius: Float = 0f,
) {
    fun draw(canvas: Canvas, rect: RectF, paint: Paint) {
        val r = RectF(rect.left - blurRadius / 2, rect.top - blurRadius / 2,
            rect.right + blurRadius / 2, rect.bottom + blurRadius / 2)
        canvas.drawRoundRect(r, rx, ry, paint)
    }
}
