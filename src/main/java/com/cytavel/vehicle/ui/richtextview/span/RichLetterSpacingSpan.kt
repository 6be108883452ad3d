package com.cytavel.vehicle.ui.richtextview.span

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/** Adds [spacingPx] between letters, as a share of a letter's width ([letterWidth] px). */
class RichLetterSpacingSpan(private val spacingPx: Int, private val letterWidth: Float) : MetricAffectingSpan() {
    private fun apply(tp: TextPaint) {
        if (letterWidth > 0) tp.letterSpacing = spacingPx / letterWidth
    }

    override fun updateDrawState(tp: TextPaint) = apply(tp)

    override fun updateMeasureState(tp: TextPaint) = apply(tp)
}
