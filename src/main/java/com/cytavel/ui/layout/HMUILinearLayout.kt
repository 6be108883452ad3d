package com.cytavel.ui.layout

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout

/** A LinearLayout with a solid colour and rounded corners (radius in px). */
open class HMUILinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val shape = GradientDrawable()

    fun setRadius(radius: Int) {
        shape.cornerRadius = radius.toFloat()
        background = shape
    }

    fun setBgColor(color: Int) {
        shape.setColor(color)
        background = shape
    }
}
