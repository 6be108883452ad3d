/*
 * Draws text with an outline by keeping a second, hidden TextView built from the same attributes
 * and painting it under this view's own text. Layout params, measure and layout calls are passed
 * to that copy before this view, so both lay out the text in the same box. On each draw the copy
 * is given a white fill-and-stroke paint, drawn first, and then the normal text is drawn over it,
 * leaving the white stroke as a border.
 */
package com.hello.pet.support.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.hello.pet.support.utils.dp

class StrokeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : AppCompatTextView(context, attrs, defStyle) {

    /**
     * Holds the outline copy; every override dereferences it with !!, so it must be set in init
     * before any of them run.
     */
    private var backGroundText: TextView? = null

    init {
        backGroundText = TextView(context, attrs, defStyle)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        backGroundText!!.layoutParams = params
        super.setLayoutParams(params)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val text = backGroundText!!.text
        // Copies this view's text to the outline copy whenever they differ, so text changes show
        // up at the next measure pass.
        if (text == null || text != this.text) {
            backGroundText!!.text = this.text
            postInvalidate()
        }
        backGroundText!!.measure(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        backGroundText!!.layout(left, top, right, bottom)
        super.onLayout(changed, left, top, right, bottom)
    }

    /**
     * Order matters: the stroked copy is painted first so the regular text covers its middle and
     * only the outline edge stays visible.
     */
    override fun onDraw(canvas: Canvas) {
        init()
        backGroundText!!.draw(canvas)
        super.onDraw(canvas)
    }


    /**
     * Runs on every draw, so a gravity change on this view reaches the outline copy the next time
     * it is drawn.
     */
    fun init() {
        val paint: TextPaint = backGroundText!!.paint
        paint.strokeWidth = dp(3)
        paint.style = Paint.Style.FILL_AND_STROKE
        backGroundText!!.setTextColor(Color.parseColor("#ffffff"))
        backGroundText!!.gravity = getGravity()

    }
}
