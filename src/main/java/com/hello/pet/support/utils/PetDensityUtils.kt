package com.hello.pet.support.utils

import android.content.res.Resources

/** dp to pixels by the screen density, rounded. */
fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun dp2px(dp: Int): Int = dpToPx(dp)

fun dp(value: Int): Float = value * Resources.getSystem().displayMetrics.density
