/*
 * Builds a 48 dp title bar in code. On the left are back and close glyph buttons, a bold title is
 * centred on the whole bar, and a right group holds an image action and a text action. Close,
 * right text and right image start hidden, and the setters show them. Each click setter replaces
 * the view's click handler with one that forwards to the given listener, so a null listener leaves
 * the view clickable but doing nothing.
 */
package com.cytavel.vehicle.ui.navi

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * Title bar of the hybrid web container: back and close on the left, a centred title, and on the
 * right a text action or an image action.
 */
class HMUITopBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    interface OnLeftActionClickListener {
        fun onLeftActionClick()
    }

    interface OnLeftCloseClickListener {
        fun onLeftCloseClick()
    }

    interface OnRightTextClickListener {
        fun onRightTextClick()
    }

    interface OnRightImgClickListener {
        fun onRightImgClick()
    }

    /**
     * Arrow glyph as the back button; the content description gives screen readers a word for it.
     */
    private val leftView = text("\u2190", 20f).apply { contentDescription = "back" }
    private val closeView = text("\u2715", 16f).apply {
        contentDescription = "close"
        visibility = View.GONE
    }
    private val titleView = text("", 17f).apply {
        typeface = Typeface.DEFAULT_BOLD
        setSingleLine(true)
        // The title is centred on the whole bar, not between the side groups, so only this width
        // cap limits how far it spreads toward them.
        maxWidth = dp(220)
    }
    private val rightTextView = text("", 14f).apply { visibility = View.GONE }
    private val rightImageView = ImageView(context).apply { visibility = View.GONE }

    init {
        minimumHeight = dp(48)
        // White only when no background came from the attributes.
        if (background == null) setBackgroundColor(Color.WHITE)
        val left = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(leftView, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)))
            addView(closeView, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)))
        }
        addView(left, LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)).apply { addRule(ALIGN_PARENT_LEFT) })
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(CENTER_IN_PARENT)
        })
        val right = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            // Fixed 40 × 48 dp image slot, placed before the text action.
            addView(rightImageView, LinearLayout.LayoutParams(dp(40), dp(48)))
            addView(rightTextView, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)))
        }
        addView(right, LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)).apply { addRule(ALIGN_PARENT_RIGHT) })
    }

    /**
     * Shared factory for glyph and text views: size in sp, dark grey, centred, with 12 dp
     * horizontal padding for a wider touch area.
     */
    private fun text(value: String, sp: Float) = TextView(context).apply {
        text = value
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sp)
        setTextColor(Color.parseColor("#333333"))
        gravity = Gravity.CENTER
        setPadding(dp(12), 0, dp(12), 0)
    }

    /**
     * Rounds to nearest: 220 dp at density 2.625 is 577.5, plus 0.5 gives 578.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    fun setTitleText(title: CharSequence?) {
        titleView.text = title
    }

    fun getTitleText(): CharSequence = titleView.text

    fun setLeftClose(visible: Boolean) {
        closeView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setRightText(text: CharSequence?) {
        rightTextView.text = text
        // Hidden for null or empty text, so clearing it also frees its space.
        rightTextView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setRightImage(resId: Int) {
        // Resource ids are positive. 0 or less hides the image but keeps the previous drawable.
        if (resId > 0) {
            rightImageView.setImageResource(resId)
            rightImageView.visibility = View.VISIBLE
        } else {
            rightImageView.visibility = View.GONE
        }
    }

    /**
     * Changes only visibility, so showing after setRightImage(0) brings back the earlier drawable,
     * or an empty slot if there was none.
     */
    fun showRightImgView(show: Boolean) {
        rightImageView.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setOnLeftClickListener(listener: OnLeftActionClickListener?) {
        // The listener is captured now; a null one makes taps do nothing.
        leftView.setOnClickListener { listener?.onLeftActionClick() }
    }

    fun setOnLeftCloseClickListener(listener: OnLeftCloseClickListener?) {
        closeView.setOnClickListener { listener?.onLeftCloseClick() }
    }

    fun setOnRightTextClickListener(listener: OnRightTextClickListener?) {
        rightTextView.setOnClickListener { listener?.onRightTextClick() }
    }

    fun setOnRightImgClickListener(listener: OnRightImgClickListener?) {
        rightImageView.setOnClickListener { listener?.onRightImgClick() }
    }
}
