/*
 * Shows a three-second countdown in a TextView, fading and shrinking the digit on each one-second
 * tick. Both constructors store the view and try to switch it to a bundled font, logging instead
 * of failing if the asset cannot load. When the timer ends, the view is hidden and the optional
 * listener is told. The digit comes from remainingSeconds, not from the timer's own remaining
 * time.
 */
package com.cytavel.facebundle.custom.help

import android.graphics.Typeface
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.TextView

class AnimatedCountTimer : CountDownTimer {

    private val countView: TextView

    private var listener: OnCountDownListener? = null

    var remainingSeconds: Int = 3

    /**
     * 3200 ms with a 1000 ms interval gives ticks at about 3200, 2200 and 1200 ms left, showing 3,
     * 2 and 1, before onFinish runs.
     */
    constructor(btn: TextView) : super(3200, 1000) {
        this.countView = btn
        try {
            this.countView.typeface =
                Typeface.createFromAsset(countView.context.assets, "fonts/alternate_bold.ttf")
        } catch (e: Throwable) {
            Log.i("xxxx,", "typeface error is ${e.message}")
        }
    }

    constructor(btn: TextView, listener: OnCountDownListener?) : super(3200, 1000) {
        this.countView = btn
        this.listener = listener
        try {
            this.countView.typeface =
                Typeface.createFromAsset(countView.context.assets, "fonts/alternate_bold.ttf")
        } catch (e: Throwable) {
            Log.i("xxxx,", "typeface error is ${e.message}")
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        // Guards against any extra tick showing 0 or a negative number.
        if (remainingSeconds < 1) return

        countView.text = "$remainingSeconds"
        remainingSeconds -= 1

        val alphaAnimation = AlphaAnimation(1f, 0f).apply {
            duration = 1000
        }
        countView.startAnimation(alphaAnimation)
        val animation = ScaleAnimation(
            1f, 0.7f, 1f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            duration = 1000
        }
        countView.startAnimation(animation)
    }

    override fun onFinish() {
        countView.visibility = View.INVISIBLE
        listener?.onCountDownFinish()
    }

}
