package com.cytavel.userbundle.business.autonym.status.listener

/** A certificate type was chosen: its value and the text shown for it. */
interface OnItemClickListener {
    fun onItemClick(value: Int, info: String?)
}
