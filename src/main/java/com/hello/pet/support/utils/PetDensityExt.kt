package com.hello.pet.support.utils

import android.content.res.Resources

fun Int.dpToPx(): Int = dpToPx(this)

fun Int.dp2px(): Int = dpToPx(this)

val Int.dp: Float
    get() = this * Resources.getSystem().displayMetrics.density

val Float.dp: Float
    get() = this * Resources.getSystem().displayMetrics.density
