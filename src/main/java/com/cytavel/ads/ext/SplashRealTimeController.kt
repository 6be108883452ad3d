package com.cytavel.ads.ext

/** Whether the splash ad comes from the real-time request (set when the splash config arrives). */
object SplashRealTimeController {
    @Volatile
    private var realTime = false

    @JvmStatic
    fun setRealTimeSplash(isRealTime: Boolean) {
        realTime = isRealTime
    }

    @JvmStatic
    fun useRealTimeSplash(): Boolean = realTime
}
