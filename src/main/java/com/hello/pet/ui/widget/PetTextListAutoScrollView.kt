package com.hello.pet.ui.widget

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A short vertical list of text lines that rolls upward: it shows [border] lines at a time and
 * moves on by one line every 2 s, wrapping round, until [stop].
 */
class PetTextListAutoScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val handler = Handler(Looper.getMainLooper())
    private var border = 3
    private var itemBackground = 0
    private var textColor = Color.BLACK
    private var lineTextSize = 30
    private var verticalLineH = 0
    private var showAni = false
    private var lines: List<String> = emptyList()
    private var first = 0

    private val roll = object : Runnable {
        override fun run() {
            if (lines.size <= border) return
            first = (first + 1) % lines.size
            if (showAni) {
                animate().alpha(0.3f).setDuration(150).withEndAction {
                    fill()
                    animate().alpha(1f).setDuration(150).start()
                }.start()
            } else {
                fill()
            }
            handler.postDelayed(this, 2000)
        }
    }

    init {
        orientation = VERTICAL
    }

    /** Sets the look: lines shown, line background drawable, colour, text size and gap (px). */
    fun initView(border: Int, background: Int, textColor: Int, textSize: Int, verticalLineH: Int, showAni: Boolean) {
        this.border = border
        this.itemBackground = background
        this.textColor = textColor
        this.lineTextSize = textSize
        this.verticalLineH = verticalLineH
        this.showAni = showAni
    }

    fun start(list: List<String>?) {
        stop()
        lines = list ?: emptyList()
        first = 0
        fill()
        handler.postDelayed(roll, 2000)
    }

    fun stop() {
        handler.removeCallbacks(roll)
    }

    private fun fill() {
        removeAllViews()
        val count = minOf(border, lines.size)
        for (i in 0 until count) {
            val tv = TextView(context).apply {
                text = lines[(first + i) % lines.size]
                setTextColor(textColor)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, lineTextSize.toFloat())
                gravity = Gravity.CENTER_VERTICAL
                maxLines = 1
                if (itemBackground != 0) setBackgroundResource(itemBackground)
                setPadding(lineTextSize / 2, 2, lineTextSize / 2, 2)
            }
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            if (i > 0) lp.topMargin = verticalLineH
            addView(tv, lp)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
    }
}
