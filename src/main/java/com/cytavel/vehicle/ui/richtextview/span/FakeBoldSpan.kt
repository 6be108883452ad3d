package com.cytavel.vehicle.ui.richtextview.span

import android.text.TextPaint
import android.text.style.CharacterStyle

/** Medium/semibold text: the regular face drawn with a thin stroke. */
class FakeBoldSpan : CharacterStyle() {
    override fun updateDrawState(tp: TextPaint) {
        tp.style = android.graphics.Paint.Style.FILL_AND_STROKE
        tp.strokeWidth = 0.8f
    }
}
