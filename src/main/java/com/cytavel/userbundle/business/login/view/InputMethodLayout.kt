/*
 * Detects the soft keyboard from layout passes. While registered, each global layout compares the
 * decor view's height with the bottom of its visible frame, and only changes between shown and
 * hidden are reported. setKeyboardStateListener attaches the layout listener and onDestroy
 * detaches it and drops the callback, so the two calls belong in pairs.
 */
package com.cytavel.userbundle.business.login.view

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Watches the activity's visible frame and reports the soft keyboard: state -3 shown, -2 hidden,
 * with the keyboard height and the display height.
 */
class InputMethodLayout(private val activity: Activity?) {

    interface KeyboardsChangeListener {
        fun onKeyBoardStateChange(state: Int, keyboardHeight: Int, displayHeight: Int)
    }

    private var listener: KeyboardsChangeListener? = null
    private var shown = false
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val root = activity?.window?.decorView ?: return@OnGlobalLayoutListener
        val frame = Rect()
        root.getWindowVisibleDisplayFrame(frame)
        val height = root.height
        // A height of 2000 with a visible bottom of 1200 gives 800, more than a quarter (500), so
        // the keyboard counts as shown.
        val keyboard = height - frame.bottom
        val nowShown = keyboard > height / 4
        if (nowShown != shown) {
            shown = nowShown
            listener?.onKeyBoardStateChange(if (nowShown) KEYBOARD_STATE_SHOW else KEYBOARD_STATE_HIDE, keyboard, frame.bottom)
        }
    }

    fun setKeyboardStateListener(listener: KeyboardsChangeListener?) {
        this.listener = listener
        activity?.window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    fun onDestroy() {
        listener = null
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
    }

    companion object {
        const val KEYBOARD_STATE_SHOW = -3
        const val KEYBOARD_STATE_HIDE = -2
    }
}
