package com.cytavel.ads.feedback.widget

import android.content.Context

/** Screen sizes the ad views lay out with. */
object HBUIDisplayHelper {
    /** The height a full-screen splash has: the whole screen, in px. */
    fun getSplashScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
