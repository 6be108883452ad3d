package com.cytavel.library.lego.utils

import android.os.SystemClock

private const val FAST_CLICK_INTERVAL = 500L
private var lastClickTime = 0L

/** Runs [action] unless another guarded click ran within the last 500 ms (a double tap). */
fun preventFastClick(action: () -> Unit) {
    val now = SystemClock.elapsedRealtime()
    if (lastClickTime != 0L && now - lastClickTime < FAST_CLICK_INTERVAL) return
    lastClickTime = now
    action()
}
