/*
 * Frame layout that builds the scan overlay in code: a close button top-left, an empty frame
 * top-right for a caller's view, and a centred bottom row of manual-input, torch and cancel
 * buttons. Each button forwards its click to the one ViewClickCallBack set through
 * setViewClickCallback; until one is set, or after it is cleared with null, clicks do nothing. The
 * show methods only change visibility and the torch label, so the page keeps the actual torch and
 * entry state.
 */
package com.cytavel.platform.scan.v2.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.pet.R

/**
 * The controls laid over the scan preview: close (top left), a slot for a request's own view (top
 * right), and at the bottom manual input, the torch and cancel. Clicks go to the page's callback.
 */
class ScanCoverView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface ViewClickCallBack {
        fun onClickInputCode()
        fun onClickLight()
        fun onClickClose()
        fun onClickCancel()
    }

    private var callback: ViewClickCallBack? = null
    private val topRightRoot = FrameLayout(context)
    private val inputCodeView = button(R.string.title_manual_open_title) { callback?.onClickInputCode() }
    private val lightView = button(R.string.scan_open_flashlight) { callback?.onClickLight() }

    init {
        val close = button(R.string.scan_close) { callback?.onClickClose() }
        addView(close, LayoutParams(LayoutParams.WRAP_CONTENT, dp(48), Gravity.TOP or Gravity.START))
        addView(topRightRoot, LayoutParams(LayoutParams.WRAP_CONTENT, dp(48), Gravity.TOP or Gravity.END))
        val bottom = LinearLayout(context).apply {
            gravity = Gravity.CENTER
            addView(inputCodeView)
            addView(lightView)
            addView(button(R.string.cancel) { callback?.onClickCancel() })
        }
        addView(bottom, LayoutParams(LayoutParams.MATCH_PARENT, dp(64), Gravity.BOTTOM))
    }

    fun setViewClickCallback(callback: ViewClickCallBack?) {
        this.callback = callback
    }

    /**
     * false hides both buttons with GONE, so the row re-centres around cancel alone.
     */
    fun showInputCodeAndOpenLight(show: Boolean) {
        showInputCode(show)
        lightView.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showInputCode(show: Boolean) {
        inputCodeView.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Swaps the label only; the caller must pass the real torch state.
     */
    fun showLightStyle(lightOn: Boolean) {
        lightView.setText(if (lightOn) R.string.scan_close_flashlight else R.string.scan_open_flashlight)
    }

    fun getTopRightRoot(): ViewGroup = topRightRoot

    /**
     * Clears the slot first, so it holds at most one view; null leaves it empty.
     */
    fun showTopRightView(view: View?) {
        topRightRoot.removeAllViews()
        if (view != null) topRightRoot.addView(view)
    }

    private fun button(text: Int, onClick: () -> Unit) = TextView(context).apply {
        setText(text)
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        setPadding(dp(16), 0, dp(16), 0)
        setOnClickListener { onClick() }
    }

    /**
     * Rounds dp to pixels: 48 dp at density 1.33 gives 63.84, plus 0.5 is 64.34, truncated to 64.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density + 0.5f).toInt()
}
