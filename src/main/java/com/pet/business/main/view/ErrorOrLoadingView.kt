/*
 * A frame that stacks a centred spinner and a full-size error text. loading, loadError and hide
 * choose which child shows and whether the frame shows at all, and a tap on the error text calls
 * the reload callback.
 */
package com.pet.business.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.hello.pet.R

/**
 * Covers the home feed while it loads (a spinner) or after it failed (a "tap to reload" text that
 * calls the reload callback).
 */
class ErrorOrLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val progress = ProgressBar(context)
    private val errorText = TextView(context).apply {
        setText(R.string.pet_home_load_error)
        gravity = Gravity.CENTER
    }
    private var reloadCallback: (() -> Unit)? = null

    init {
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // The error text fills the whole frame, so a tap anywhere on the error state triggers a
        // reload.
        addView(errorText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The callback is read when the tap happens, so it can be set after the view is built;
        // with none set, a tap does nothing.
        errorText.setOnClickListener { reloadCallback?.invoke() }
        // The view starts in the loading state, so a new feed shows the spinner before any call.
        loading()
    }

    fun setReloadCallback(callback: () -> Unit) {
        reloadCallback = callback
    }

    fun loading() {
        visibility = VISIBLE
        progress.visibility = VISIBLE
        errorText.visibility = GONE
    }

    fun loadError() {
        visibility = VISIBLE
        progress.visibility = GONE
        errorText.visibility = VISIBLE
    }

    fun hide() {
        // The children keep their visibility, and the next call to loading or loadError sets them
        // again.
        visibility = GONE
    }
}
