package com.hello.pet.support.widget

import android.graphics.Paint
import android.text.TextPaint
import android.text.style.CharacterStyle

/** Draws text with an outline of [strokeWidth] pixels, a lighter bold. */
class SupportStrokeSpan(private val strokeWidth: Float) : CharacterStyle() {
    override fun updateDrawState(tp: TextPaint) {
        tp.style = Paint.Style.FILL_AND_STROKE
        tp.strokeWidth = strokeWidth
    }
}
