package com.cytavel.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatButton

/** Base of the dialog buttons: centred single-line 16sp text, styled as plain text (no button style). */
open class HMUIButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs, android.R.attr.textViewStyle) {
    init {
        gravity = Gravity.CENTER
        setSingleLine(true)
        // single-line text otherwise scrolls sideways: its centring then waits on a pre-draw scroll
        setHorizontallyScrolling(false)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        isClickable = true
    }
}

/** Main action: white text on the filled brand colour. */
open class HMUIFillButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HMUIButton(context, attrs) {
    init {
        setBackgroundResource(com.hello.pet.R.drawable.hmui_button_fill_bg)
        setTextColor(android.graphics.Color.WHITE)
    }
}

/** Secondary action: grey text in an outlined box. */
open class HMUIStrokeButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HMUIButton(context, attrs) {
    init {
        setBackgroundResource(com.hello.pet.R.drawable.hmui_button_stroke_bg)
        setTextColor(android.graphics.Color.parseColor("#5A6066"))
    }
}
