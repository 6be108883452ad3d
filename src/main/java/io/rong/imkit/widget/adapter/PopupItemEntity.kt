/*
 * Pairs a label with a drawable resource id; ConversationViewAdapter renders one row per instance.
 */
package io.rong.imkit.widget.adapter

data class PopupItemEntity(
    val name: String,
    val resId: Int
)
