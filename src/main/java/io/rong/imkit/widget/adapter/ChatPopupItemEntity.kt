/*
 * Holds one popup menu entry: a drawable resource id, a label and an integer type.
 */
package io.rong.imkit.widget.adapter

data class ChatPopupItemEntity(
    val resId: Int,
    val name: String,
    val type: Int
)
