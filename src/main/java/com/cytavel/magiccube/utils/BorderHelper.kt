/*
 * The owning view calls beforeDraw before its content and afterDraw after it; setters only store
 * values and invalidate, so changes show on the next draw, where the one shared path is rebuilt
 * from the view's current size.
 */
package com.cytavel.magiccube.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View

/** Rounds a view's corners (its content is clipped to them) and draws its border. */
class BorderHelper(private val context: Context, private val view: View) {
    /**
     * Two values (x, y) per corner, clockwise from top-left, as addRoundRect takes them.
     */
    private val radii = FloatArray(8)
    private var borderWidth = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val path = Path()
    private val rect = RectF()

    fun setRadius(radiusDp: Int) {
        // Dp to px: 8 dp at density 2.75 gives 22 px on every corner.
        val px = radiusDp * context.resources.displayMetrics.density
        setRadii(px, px, px, px)
    }

    fun setRadii(lt: Float, rt: Float, rb: Float, lb: Float) {
        floatArrayOf(lt, lt, rt, rt, rb, rb, lb, lb).copyInto(radii)
        view.invalidate()
    }

    fun setBorderColor(color: Int) {
        paint.color = color
        view.invalidate()
    }

    fun setBorderWidth(width: Int) {
        borderWidth = width
        paint.strokeWidth = width.toFloat()
        view.invalidate()
    }

    private fun roundedPath(inset: Float): Path {
        // A stroke is centred on its path, so insetting by half its width, 2 px for a 4-px border,
        // keeps the border inside the view.
        rect.set(inset, inset, view.width - inset, view.height - inset)
        path.reset()
        path.addRoundRect(rect, radii, Path.Direction.CW)
        return path
    }

    /** Clips what follows to the rounded corners. */
    fun drawBackground(canvas: Canvas) {
        if (radii.any { it > 0 }) canvas.clipPath(roundedPath(0f))
    }

    fun drawBorder(canvas: Canvas) {
        if (borderWidth > 0) canvas.drawPath(roundedPath(borderWidth / 2f), paint)
    }

    fun beforeDraw(canvas: Canvas) = drawBackground(canvas)

    fun afterDraw(canvas: Canvas) = drawBorder(canvas)
}
