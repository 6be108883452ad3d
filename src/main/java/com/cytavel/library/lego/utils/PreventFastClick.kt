package com.cytavel.library.lego.utils

/** Runs [action] unless another guarded click ran within the last 500 ms (a double tap): the support click guard. */
fun preventFastClick(action: () -> Unit) = com.cytavel.support.kotlin.extensions.a(action)
