/*
 * Draws a horizontal progress bar: a light rounded track across the measured width, a yellow
 * rounded fill whose width is current/max of that width, and a bitmap thumb at the fill's end.
 * onMeasure sets the pixel sizes and decodes the thumb bitmap that onDraw later reads.
 * setCurrentProgress schedules a redraw, while setMaxProgress only stores the value, which takes
 * effect on the next draw.
 */
package com.pet.virtual.main.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.hello.pet.R

class CustomProgressBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var mMaxProgress = 100f
    private var mCurrentProgress = 0
    private var mHeight = 0
    private var mProgressWidth = 0
    private var mProgressHeight = 0
    private var textMargin = 0
    private var mProgressPaint: Paint
    private var mCompleteProgressPaint: Paint
    private var mCirClePaint: Paint
    private var mTextPaint: Paint
    private val mProgressColor = "#FFC534"
    private var bitmap: Bitmap? = null
    private var helperPaint: Paint
    /**
     * Takes the full width from the spec whatever its mode and fixes the height at 16dp; the thumb
     * bitmap is decoded again on every measure pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        mTextPaint.textSize = dip2px(10).toFloat()

        bitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_progress_bar_seek)

        mProgressWidth = MeasureSpec.getSize(widthMeasureSpec)

        mHeight = dip2px(16)
        mProgressHeight = dip2px(10)
        textMargin = dip2px(5)
        setMeasuredDimension((mProgressWidth).toInt(), mHeight)

    }

    /**
     * Converts dp to pixels with the display density, truncating the result; for example 16dp at
     * density 2.0 gives 32px.
     */
    private fun dip2px(dpVal: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal.toFloat(), resources.displayMetrics).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Centers the 10dp bar vertically in the 16dp view: at density 2, (32 − 20) / 2 = 6, so
        // the bar spans y 6 to 26.
        val top = (mHeight - mProgressHeight) / 2.0f
        var rectF = RectF(0.0f, top,
                mProgressWidth.toFloat(), mHeight - top)
        canvas.drawRoundRect(rectF, mHeight / 2.0f, mHeight / 2.0f, mProgressPaint)

        // Float division because mMaxProgress is a Float; for example 50 of 100 in a 300px view
        // gives a 150px fill.
        val progressWidth = (mCurrentProgress / mMaxProgress) * mProgressWidth

        rectF = RectF(0f, top,
                progressWidth, mHeight - top)
       // Between 0 and the maximum the fill is stretched 4dp further, so its rounded end sits under the
       // thumb. At 0 and the maximum the fill width is exactly proportional.
       if (mCurrentProgress.toFloat() != mMaxProgress && mCurrentProgress != 0) {
           rectF = RectF(0f, top,
                   progressWidth + dip2px(4), mHeight - top)
       }

        canvas.drawRoundRect(rectF, mHeight / 2.0f, mHeight / 2.0f, mCompleteProgressPaint)

        // Adds half the bar height to the proportional position; at density 2, 50 of 100 in 300px
        // gives 150 + 10 = 160.
        val curX = ((mCurrentProgress / mMaxProgress) * mProgressWidth) + mProgressHeight / 2

        val bit = bitmap
        if (bit != null) {
            // The thumb is pinned to the right edge near the end and to the left edge at zero
            if (mCurrentProgress > 0) {
                // Above 97% of the maximum the thumb's right edge sits on the view's right edge, so the thumb
                // stays inside the view.
                if (mCurrentProgress / mMaxProgress > 0.97f) {
                    canvas.drawBitmap(bit, null,
                            Rect((mProgressWidth) - bit.width, 1,
                                    (mProgressWidth), dip2px(14)), mCirClePaint)
                } else {
                    // The thumb keeps its own width, centered on curX plus 2dp, while its height
                    // is scaled to run from y 1 to 14dp.
                    canvas.drawBitmap(bit, null,
                            Rect((curX - bit.width / 2).toInt() + dip2px(2), 1,
                                    (curX + bit.width / 2).toInt() + dip2px(2), dip2px(14)), mCirClePaint)

                }
            } else {
                // Reached for zero or negative progress, placing the thumb's left edge at x 0.
                canvas.drawBitmap(bit, null,
                        Rect(0, 1,
                                bit.width, dip2px(14)), mCirClePaint)
            }

        }
    }

    /**
     * Stores the value as given; postInvalidate can be called from any thread.
     */
    fun setCurrentProgress(progress: Int) {
        mCurrentProgress = progress
        postInvalidate()
    }

    /**
     * Nothing is invalidated here, so a new maximum appears only at the next redraw.
     */
    fun setMaxProgress(maxProgress: Float) {
        mMaxProgress = maxProgress
    }

    /**
     * Creates the paints once at construction, so onDraw allocates none of them.
     */
    init {

        mProgressPaint = Paint()
        mProgressPaint.color = Color.parseColor("#F6F6F6")
        mProgressPaint.style = Paint.Style.FILL

        mCompleteProgressPaint = Paint()
        mCompleteProgressPaint.style = Paint.Style.FILL
        mCompleteProgressPaint.color = Color.parseColor(mProgressColor)

        mCirClePaint = Paint()

        mTextPaint = Paint()
        mTextPaint.color = Color.WHITE
        mTextPaint.isAntiAlias = true
        mTextPaint.textAlign = Paint.Align.LEFT

        helperPaint = Paint()
        helperPaint.color = Color.parseColor(mProgressColor)
    }
}
