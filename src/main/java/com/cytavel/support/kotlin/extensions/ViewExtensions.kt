package com.cytavel.support.kotlin.extensions

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.show() = visible()

fun View.hide() = gone()

fun View.showView() = visible()

fun View.hideView() = gone()

@JvmName("showViewOf")
fun showView(view: View?) {
    view?.visible()
}

@JvmName("hideViewOf")
fun hideView(view: View?) {
    view?.gone()
}

/** Folds a view away: it takes no room. */
fun collapseView(view: View?) {
    view?.gone()
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

fun View.isGone(): Boolean = visibility == View.GONE

/** True when the view is visible and attached to a window. */
fun View.isViewShown(): Boolean = visibility == View.VISIBLE && isShown

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.visibleIf(condition: Boolean) = setVisible(condition)

fun View.getResString(@StringRes id: Int): String = context.getString(id)

fun View.getResColor(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)

fun Context.getResString(@StringRes id: Int): String = getString(id)

fun Context.getResColor(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

/** Runs [block] on the main thread after [delayMillis]. */
fun runDelayed(delayMillis: Long = 300L, block: () -> Unit) {
    mainHandler.postDelayed({ block() }, delayMillis)
}

/** Runs [action] on the main thread after a short delay, so a tap's press state shows first. */
fun delayedAction(delayMillis: Long = 200L, action: () -> Unit) = runDelayed(delayMillis, action)

/** True when the text holds something. */
fun a(text: String?): Boolean = !text.isNullOrEmpty()

private var lastGuardedClick = 0L

/** Click guard: runs [block] unless another guarded click ran within the last 500 ms. */
fun a(block: () -> Unit) {
    val now = android.os.SystemClock.elapsedRealtime()
    if (lastGuardedClick != 0L && now - lastGuardedClick < 500L) return
    lastGuardedClick = now
    block()
}
