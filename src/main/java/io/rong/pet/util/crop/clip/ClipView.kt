package io.rong.pet.util.crop.clip

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

/** The crop page's mask: the picture shows through a centred circle, the rest is dimmed. */
class ClipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val dim = Paint().apply { color = Color.parseColor("#99000000") }
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = resources.displayMetrics.density
    }
    private val hole = Path()

    /** The circle's diameter: the view's width less 30dp on each side. */
    val circleDiameter: Float
        get() = (width - 60 * resources.displayMetrics.density).coerceAtLeast(0f)

    /** The square around the circle, in this view's coordinates. */
    val clipRect: Rect
        get() {
            val d = circleDiameter.toInt()
            val left = (width - d) / 2
            val top = (height - d) / 2
            return Rect(left, top, left + d, top + d)
        }

    override fun onDraw(canvas: Canvas) {
        val r = circleDiameter / 2
        hole.reset()
        hole.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        hole.addCircle(width / 2f, height / 2f, r, Path.Direction.CCW)
        canvas.drawPath(hole, dim)
        canvas.drawCircle(width / 2f, height / 2f, r, ring)
    }
}
