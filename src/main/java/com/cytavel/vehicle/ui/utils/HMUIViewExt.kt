@file:JvmName("HMUIViewExtKt")

package com.cytavel.vehicle.ui.utils

import android.content.res.Resources
import com.cytavel.mapbundle.LocationManager

/** dp to px with the device density. */
fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

@JvmName("intDp2px")
fun Int.dp2px(): Int = dp2px(this)

@JvmName("floatDp2px")
fun Float.dp2px(): Int = dp2px(this)

@JvmName("intDpToPx")
fun Int.dpToPx(): Int = dp2px(this)

@JvmName("floatDpToPx")
fun Float.dpToPx(): Int = dp2px(this)

fun dpToPx(dp: Int): Int = dp2px(dp)

fun Int.toPx(): Int = dp2px(this)

/** The city code of the user's last location ("" before the first fix). */
fun currentCityCode(): String = LocationManager.getInstance().cityCode ?: ""

/** The district (ad) code of the user's last location ("" before the first fix). */
fun currentAdCode(): String = LocationManager.getInstance().adCode ?: ""
