package com.pet.chat.widget.popupwindow

/** One row of the chat list's long-press popup: icon drawable, text and the action type. */
data class PopupItemEntity(
    val resId: Int,
    val name: String,
    val type: Int
)
