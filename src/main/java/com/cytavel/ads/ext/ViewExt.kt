package com.cytavel.ads.ext

import android.content.res.Resources
import android.os.SystemClock
import android.util.Log
import android.view.View
import com.hello.pet.support.utils.setOnThrottleClickListener

private const val TAG = "HBAds"
private const val TRIGGER_DELAY = 600L

/** These take a view that may be missing (a layout without it): then nothing happens. */
fun View?.gone() {
    this?.visibility = View.GONE
}

fun View?.visible() {
    this?.visibility = View.VISIBLE
}

fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

/** A click that fires at most once per [time] ms on this view. */
@Suppress("UNCHECKED_CAST")
fun <T : View> T.clickWithTrigger(time: Long = TRIGGER_DELAY, block: (T) -> Unit) =
    setOnThrottleClickListener(time) { block(it as T) }

@Suppress("UNCHECKED_CAST")
fun <T : View> T.click(block: (T) -> Unit) = setOnClickListener { block(it as T) }

/** Runs [block] on the second tap within [time] ms. */
fun View.setDoubleClickListener(time: Long = 500L, block: (View) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last != 0L && now - last <= time) {
            last = 0L
            block(it)
        } else {
            last = now
        }
    }
}

fun getDp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun logd(message: String) {
    Log.d(TAG, message)
}

fun loge(message: String) {
    Log.e(TAG, message)
}

@JvmName("logdSelf")
fun String.logd() = logd(this)
