/*
 * Each draw is clipped to a rounded rectangle the size of the view, then a border is stroked on
 * top of the image. The path, rect and paint are reused on every frame instead of being allocated
 * in onDraw.
 */
package com.pet.circle.main.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view clipped to rounded corners (radius [radius] px, 8 dp by default), with an optional
 * border of [borderWidth] px in [borderColor] drawn along the rounded edge.
 */
class RoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Unlike the border properties, radius has no setter that invalidates, so a change shows at
     * the next redraw.
     */
    var radius: Float = 8 * context.resources.displayMetrics.density
    var borderWidth: Int = 0
        set(value) { field = value; invalidate() }
    var borderColor: Int = 0
        set(value) { field = value; invalidate() }
    private val path = Path()
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        // A radius of 0 skips the clip, so the image keeps square corners; a view with no size has
        // nothing to clip.
        if (radius > 0 && width > 0 && height > 0) {
            path.reset()
            rect.set(0f, 0f, width.toFloat(), height.toFloat())
            path.addRoundRect(rect, radius, radius, Path.Direction.CW)
            canvas.clipPath(path)
        }
        // super draws the drawable inside the clip; the border is stroked afterwards so it sits on
        // top.
        super.onDraw(canvas)
        if (borderWidth > 0 && width > 0 && height > 0) {
            borderPaint.strokeWidth = borderWidth.toFloat()
            borderPaint.color = borderColor
            // Insetting by half the stroke keeps the whole line inside the view: a 4 px border on
            // a 100 px view strokes a rect from 2 to 98, so the line covers 0 to 4 and 96 to 100.
            val half = borderWidth / 2f
            rect.set(half, half, width - half, height - half)
            // The same radius is used, so the border's curve follows the clipped corner.
            canvas.drawRoundRect(rect, radius, radius, borderPaint)
        }
    }
}
