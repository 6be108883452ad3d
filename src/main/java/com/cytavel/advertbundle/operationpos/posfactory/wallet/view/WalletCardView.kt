/*
 * Lays out the card offer as one row: the front title fills the remaining width, and the button
 * wraps its text at the end. Both texts are set together, and the click listener covers the whole
 * row.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** The wallet's card offer: its text and a button; a tap anywhere tells the listener. */
class WalletCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface WalletCardClickListener {
        fun onClick()
    }

    private val titleView = TextView(context).apply { setTextColor(Color.parseColor("#333333")); textSize = 14f }
    private val buttonView = TextView(context).apply {
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.parseColor("#FF6F00"))
        textSize = 13f
        setPadding(24, 8, 24, 8)
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(32, 24, 32, 24)
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(buttonView)
    }

    fun setWalletCardViewTitle(frontTitle: String?, btnTitle: String?) {
        titleView.text = frontTitle
        buttonView.text = btnTitle
    }

    fun setOnClickListener(listener: WalletCardClickListener) {
        // The lambda converts to View.OnClickListener, because the Kotlin listener interface above
        // takes no lambda. The plain TextViews are not clickable, so a tap on either one still
        // reaches this row.
        setOnClickListener { listener.onClick() }
    }
}
