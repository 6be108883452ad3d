package com.cytavel.library.lego.helper

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A holder of one item view that binds nothing by itself. */
open class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
