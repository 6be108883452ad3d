package com.cytavel.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * The HMUI title bar: a back arrow on the left and a centred title.
 */
open class HMUITopBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    interface OnLeftActionClickListener {
        fun onClick()
    }

    protected val leftView: TextView = TextView(context).apply {
        text = "\u2190"
        contentDescription = "back"
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        setTextColor(Color.parseColor("#333333"))
        gravity = Gravity.CENTER
        setPadding(dp(14), 0, dp(14), 0)
    }
    protected val titleView: TextView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        setTextColor(Color.parseColor("#333333"))
        typeface = Typeface.DEFAULT_BOLD
        setSingleLine(true)
    }

    init {
        minimumHeight = dp(48)
        // The arrow is 48dp tall, the same as the minimum bar height, so its touch area spans the
        // full bar.
        addView(leftView, LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)).apply { addRule(ALIGN_PARENT_LEFT) })
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            // The title is centred against the whole bar, not against the space to the right of
            // the arrow.
            addRule(CENTER_IN_PARENT)
        })
    }

    /**
     * Scales by display density and rounds to the nearest pixel.
     */
    protected fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    fun setTitleText(title: CharSequence?) {
        titleView.text = title
    }

    fun setOnLeftClickListener(listener: OnLeftActionClickListener?) {
        // A null listener still installs a handler that does nothing, so the arrow stays
        // clickable.
        leftView.setOnClickListener { listener?.onClick() }
    }

    fun setOnLeftClickListener(action: () -> Unit) {
        leftView.setOnClickListener { action() }
    }
}
