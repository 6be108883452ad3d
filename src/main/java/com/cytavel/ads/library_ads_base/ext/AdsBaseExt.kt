package com.cytavel.ads.library_ads_base.ext

import android.app.Activity
import android.content.res.Resources
import android.util.Log
import com.cytavel.ads.library_ads_base.constants.AdsBaseConfig

/** Logs in debug builds only. */
fun logd(message: String, tag: String = AdsBaseConfig.tag()) {
    if (AdsBaseConfig.debugble()) Log.d(tag, message)
}

fun loge(message: String, tag: String = AdsBaseConfig.tag()) {
    Log.e(tag, message)
}

/** A page an ad can still load into: neither finishing nor destroyed. */
fun Activity.isValid(): Boolean = !isFinishing && !isDestroyed

val Float.dp2px: Float
    get() = this * Resources.getSystem().displayMetrics.density

/** Runs [block]; a throw is logged, not passed on. */
inline fun tryCatch(block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        loge(e.toString())
    }
}
