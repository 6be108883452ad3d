package com.hello.pet.support.utils

import android.view.View

/** Sets [click] on [v], dropping clicks that come within [interval] ms of the last one taken. */
fun throttleClick(v: View?, interval: Long = 500L, click: (View) -> Unit) {
    v?.setOnThrottleClickListener(interval) { click(it) }
}
