@file:JvmName("TextViewStyle")

package com.cytavel.ui.util

import android.widget.TextView

/** Dialog body text: extra line spacing, by the given multiplier (1.2 by default). */
fun TextView.applyLineSpacing(multiplier: Float = 1.2f) {
    setLineSpacing(0f, multiplier)
}

/** Same as [applyLineSpacing] for the older dialogs. */
fun TextView.applyTextSpacing(multiplier: Float = 1.2f) = applyLineSpacing(multiplier)

/** Body text of a v1 dialog: line spacing and no font padding, so paddings line up. */
fun TextView.applyExtend() {
    applyLineSpacing()
    includeFontPadding = false
}

/** Body text of a v2 dialog. */
fun TextView.applyTextStyle() {
    applyLineSpacing(1.3f)
    includeFontPadding = false
}

fun TextView.applyDefaultStyle() {
    applyLineSpacing()
}
