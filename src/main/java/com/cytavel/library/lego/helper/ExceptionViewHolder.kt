package com.cytavel.library.lego.helper

import android.view.View

/** Stands where a card failed to create its item view; it is never bound. */
class ExceptionViewHolder(itemView: View) : SimpleViewHolder(itemView)
