package com.cytavel.library.lego.engine.core

import android.view.View

/** One card adapter as the list's engine holds it: notifications and item layout params. */
interface ICardAdapter {
    fun notifyDataSetChanged()
    fun notifyItemChanged(position: Int)
    fun notifyItemInserted(position: Int)
    fun notifyItemRemoved(position: Int)
    fun notifyItemRangeRemoved(positionStart: Int, itemCount: Int)
    fun notifyItemRangeInserted(positionStart: Int, itemCount: Int)
    fun notifyItemRangeChanged(positionStart: Int, itemCount: Int)
    fun setHasStableIds(hasStableIds: Boolean)
    fun applyItemHeight(itemView: View, height: Int, position: Int)
}
