/*
 * The order list's end-of-list footer: centred grey text with fixed vertical padding.
 */
package com.cytavel.userbundle.business.orderlist.view

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.hello.pet.R

/** The end of the order list. */
class NoDataFooterView(context: Context) : TextView(context) {
    init {
        gravity = Gravity.CENTER
        // 36 raw pixels, not scaled by density.
        setPadding(0, 36, 0, 36)
        setTextColor(0xff999999.toInt())
        setText(R.string.user_order_no_more)
    }
}
