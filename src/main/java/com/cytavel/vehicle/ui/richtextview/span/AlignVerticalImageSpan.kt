/*
 * An ImageSpan that grows its line to fit the drawable around the font's centre and draws the
 * drawable at the line's top, bottom or middle, as chosen by align. getSize widens the font
 * metrics and reports the drawable's right bound as its width. draw translates the canvas and
 * paints the drawable inside the line box.
 */
package com.cytavel.vehicle.ui.richtextview.span

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/** An image in a line of text, aligned to the line's top, centre or bottom. */
class AlignVerticalImageSpan(drawable: Drawable, private val align: Int) : ImageSpan(drawable) {

    constructor(context: Context, bitmap: Bitmap, align: Int) :
        this(BitmapDrawable(context.resources, bitmap).apply { setBounds(0, 0, bitmap.width, bitmap.height) }, align)

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val rect = drawable.bounds
        if (fm != null) {
            val font = paint.fontMetricsInt
            val fontHeight = font.descent - font.ascent
            val center = font.ascent + fontHeight / 2
            // The image is centred on the font's middle, and the line grows only where the image
            // is taller. Example: ascent -20 and descent 6 give centre -7, so a 40 px image gives
            // ascent -27 and descent 13.
            fm.ascent = minOf(font.ascent, center - rect.height() / 2)
            fm.descent = maxOf(font.descent, center + rect.height() / 2)
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        // The right bound equals the width when the bounds start at 0.
        return rect.right
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val d = drawable
        val transY = when (align) {
            ALIGN_TOP -> top
            ALIGN_BOTTOM_LINE -> bottom - d.bounds.height()
            else -> top + (bottom - top - d.bounds.height()) / 2
        }
        canvas.save()
        canvas.translate(x, transY.toFloat())
        d.draw(canvas)
        canvas.restore()
    }

    companion object {
        const val ALIGN_TOP = 0
        const val ALIGN_CENTER = 1
        const val ALIGN_BOTTOM_LINE = 2
    }
}
