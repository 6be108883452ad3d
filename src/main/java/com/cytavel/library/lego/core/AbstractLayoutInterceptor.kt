package com.cytavel.library.lego.core

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Takes over creating, binding or typing a binder's items; null or false leaves it to the binder. */
abstract class AbstractLayoutInterceptor {
    open fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? = null
    open fun interceptBind(holder: RecyclerView.ViewHolder, position: Int): Boolean = false
    open fun getViewType(position: Int): Int? = null
}
