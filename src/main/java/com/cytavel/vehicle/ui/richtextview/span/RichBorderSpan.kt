/*
 * Replaces its text range with the same text drawn in its own paint inside a rounded rectangle.
 * getSize and draw both build the paint through textPaint and measure text plus side insets plus
 * two border widths, so the reserved width matches the drawn box. getSize also grows the line's
 * ascent and descent by the top and bottom insets. Border width is in dp and scaled by density
 * here; text size, corner radius and insets are used as pixels.
 */
package com.cytavel.vehicle.ui.richtextview.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.style.ReplacementSpan
import com.cytavel.vehicle.ui.richtextview.FontWeightType

/**
 * Text in a rounded border (a tag): its own colour, size and weight, an optional fill, and insets
 * between text and border (px).
 */
class RichBorderSpan(
    context: Context,
    private val textColor: Int,
    private val textSize: Int,
    private val fontWeight: String,
    private val borderWidth: Float,
    private val borderColor: Int,
    private val cornerRadius: Int,
    private val insetLeft: Int,
    private val insetTop: Int,
    private val insetRight: Int,
    private val insetBottom: Int,
    private val fillColor: Int?
) : ReplacementSpan() {

    private val density = context.resources.displayMetrics.density

    /**
     * A copy, so these changes do not reach the rest of the line. Only "bold" switches the
     * typeface; other weights keep the inherited one.
     */
    private fun textPaint(paint: Paint) = Paint(paint).apply {
        textSize = this@RichBorderSpan.textSize.toFloat()
        color = textColor
        if (fontWeight == FontWeightType.BOLD.type) typeface = Typeface.DEFAULT_BOLD
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val p = textPaint(paint)
        if (fm != null) {
            p.getFontMetricsInt(fm)
            fm.ascent -= insetTop
            fm.top = fm.ascent
            fm.descent += insetBottom
            fm.bottom = fm.descent
        }
        // Example: density 2, border 1, text 30 px and insets 8 and 8 give 30 + 16 + 4 = 50 px.
        return (p.measureText(text, start, end) + insetLeft + insetRight + borderWidth * density * 2).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val p = textPaint(paint)
        val stroke = borderWidth * density
        val width = p.measureText(text, start, end) + insetLeft + insetRight + stroke * 2
        // Inset by half the stroke so the stroke, centred on the edge, stays inside the reserved
        // width. Top and bottom follow the text's ascent and descent around the baseline, plus the
        // insets.
        val rect = RectF(x + stroke / 2, y + p.ascent() - insetTop, x + width - stroke / 2, y + p.descent() + insetBottom)
        // Fill is drawn first so the border lies over it.
        fillColor?.let {
            canvas.drawRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), Paint(Paint.ANTI_ALIAS_FLAG).apply { color = it })
        }
        // A zero border width draws no outline.
        if (stroke > 0) {
            canvas.drawRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                strokeWidth = stroke
                color = borderColor
            })
        }
        // Text starts after the full stroke and the left inset, on the line's baseline.
        canvas.drawText(text, start, end, x + stroke + insetLeft, y.toFloat(), p)
    }
}
