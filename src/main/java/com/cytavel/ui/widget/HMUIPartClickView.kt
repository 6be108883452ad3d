/*
 * Renders a grey 12sp line whose second part is a blue, non-underlined ClickableSpan. Clicking
 * that part calls the listener stored by setLastTextOnClickListener. The listener is read at click
 * time, so it can be set before or after setText.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * One line of text whose last part (e.g. a protocol name) is a link with its own click listener.
 */
class HMUIPartClickView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var lastClickListener: View.OnClickListener? = null

    init {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        setTextColor(Color.parseColor("#999999"))
        // LinkMovementMethod routes touches to the ClickableSpan; without it, the span never
        // receives clicks.
        movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the background colour a pressed link would otherwise show.
        highlightColor = Color.TRANSPARENT
    }

    fun setText(first: CharSequence?, last: CharSequence?) {
        val builder = SpannableStringBuilder(first ?: "")
        // The span runs from the end of the first part to the end of the text. For example, with
        // first "By " and last "Terms" it covers 3 to 8.
        val start = builder.length
        builder.append(last ?: "")
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                lastClickListener?.onClick(widget)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#0084FF")
                ds.isUnderlineText = false
            }
        }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text = builder
    }

    fun setLastTextOnClickListener(listener: View.OnClickListener?) {
        lastClickListener = listener
    }
}
