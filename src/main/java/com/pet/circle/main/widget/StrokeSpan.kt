package com.pet.circle.main.widget

import android.graphics.Paint
import android.text.TextPaint
import android.text.style.CharacterStyle

/** Fake-bold text: draws the glyphs filled and stroked with [strokeWidth]. */
class StrokeSpan(private val strokeWidth: Float) : CharacterStyle() {
    override fun updateDrawState(tp: TextPaint) {
        tp.style = Paint.Style.FILL_AND_STROKE
        tp.strokeWidth = strokeWidth
    }
}
