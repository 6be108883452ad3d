/*
 * All the logic is in onMeasure, which swaps in an exact height derived from the measured width
 * and the ratio, then lets FrameLayout measure its children against it.
 */
package com.cytavel.ads.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/** A frame whose height follows its width by [ratio] (height / width); 0 measures as a plain frame. */
open class RatioFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var ratio: Float = 0f
        set(value) {
            field = value
            // Re-measures so that a new ratio takes effect on the next layout pass.
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Only a positive ratio with a bounded, non-zero width fixes the height; otherwise the
        // parent's height spec is kept.
        if (ratio > 0f && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0) {
            // Example: a width of 1080 px and a ratio of 0.5 give an EXACTLY spec of 540 px; toInt
            // truncates any fraction.
            val height = View.MeasureSpec.makeMeasureSpec((width * ratio).toInt(), MeasureSpec.EXACTLY)
            super.onMeasure(widthMeasureSpec, height)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
