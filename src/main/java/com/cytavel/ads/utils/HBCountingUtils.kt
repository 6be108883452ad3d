/*
 * Counts a value in ms down on the main looper. startCountDown sets the value and posts the tick;
 * each tick subtracts the interval, reports what is left and reposts itself, then calls onFinished
 * once at zero. pause removes the pending tick, and resume reposts it.
 */
package com.cytavel.ads.utils

import android.os.Handler
import android.os.Looper

/** A countdown on the main thread, in ms, that can pause and resume. */
class HBCountingUtils {
    interface ICountingCallback {
        fun onTick(currentTime: Long)

        fun onFinished()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var callback: ICountingCallback? = null
    private var running = false
    private var interval = 1000L

    /** Milliseconds left. */
    var currentValue: Long = 0
        private set

    private val tick = object : Runnable {
        override fun run() {
            // A tick that runs after pause has cleared the flag does nothing.
            if (!running) return
            currentValue -= interval
            // For example, 3000 by 1000 reports 2000 and 1000, then finishes. 2500 by 1000 reports
            // 1500 and 500, then goes below zero, is clamped to 0 and finishes.
            if (currentValue <= 0) {
                currentValue = 0
                running = false
                callback?.onFinished()
            } else {
                callback?.onTick(currentValue)
                handler.postDelayed(this, interval)
            }
        }
    }

    fun setOnCountingCallback(callback: ICountingCallback?) {
        this.callback = callback
    }

    /** Counts [millisInFuture] down by [countDownInterval], the first step after [delay]. */
    fun startCountDown(millisInFuture: Long, countDownInterval: Long, delay: Long) {
        handler.removeCallbacks(tick)
        currentValue = millisInFuture
        // A zero or negative interval falls back to 1000 ms.
        interval = if (countDownInterval > 0) countDownInterval else 1000L
        running = true
        // The full starting value is reported at once, before any subtraction.
        callback?.onTick(currentValue)
        handler.postDelayed(tick, delay)
    }

    fun pause() {
        running = false
        handler.removeCallbacks(tick)
    }

    fun resume() {
        // Does nothing while running or once finished. Time already spent in the interrupted
        // interval is not kept, so the next tick comes a whole interval later.
        if (running || currentValue <= 0) return
        running = true
        handler.postDelayed(tick, interval)
    }

    fun release() {
        pause()
        // Clearing the callback after pause means no tick or finish reaches it again.
        callback = null
    }
}
