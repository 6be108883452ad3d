/*
 * Draws a tab badge as a rounded text view whose background, minimum size and padding applyStyle
 * rebuilds whenever the colour or style changes. Style 1 clears the text and shrinks to an 8dp
 * dot; any other style is a pill at least 16dp across with 4dp side padding. setBubbleContent only
 * sets the text and does not reapply the style, so text set after setShowStyle(1) is still shown.
 */
package com.cytavel.middleware.tablibrary.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * A tab's badge: style 1 a plain dot, style 2 a bubble with text (a count above 99 shows "99+").
 */
class MsgCountDotView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private var color = Color.RED
    private var style = 1

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
        applyStyle()
    }

    fun setMsgCountColor(color: Int) {
        this.color = color
        applyStyle()
    }

    @JvmOverloads
    fun setBubbleContent(content: String?, countStyle: Boolean = true) {
        val n = if (countStyle) content?.toIntOrNull() else null
        // Only content that parses as an integer is capped: "150" shows "99+" and "99" stays as it
        // is. Non-numeric content, or countStyle false, shows as given, and null shows an empty
        // text.
        text = if (n != null && n > 99) "99+" else content ?: ""
    }

    fun setShowStyle(style: Int) {
        this.style = style
        applyStyle()
    }

    private fun applyStyle() {
        val d = resources.displayMetrics.density
        background = GradientDrawable().apply {
            setColor(color)
            // An 8dp radius fully rounds both the 8dp dot and the 16dp-high pill.
            cornerRadius = 8 * d
        }
        if (style == 1) {
            text = ""
            minWidth = (8 * d).toInt()
            minHeight = (8 * d).toInt()
            setPadding(0, 0, 0, 0)
        } else {
            minWidth = (16 * d).toInt()
            minHeight = (16 * d).toInt()
            setPadding((4 * d).toInt(), 0, (4 * d).toInt(), 0)
        }
    }
}
