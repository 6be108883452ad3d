package com.pet.circle.main.listener

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Long press on a picked picture (starts dragging it). */
interface OnItemLongClickListener {
    fun onItemLongClick(holder: RecyclerView.ViewHolder, position: Int, v: View?)
}
