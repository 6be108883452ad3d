package com.cytavel.middleware.tablibrary.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

/** A tab's lottie view whose drawing errors (a bad animation) hide it instead of crashing. */
class TabSafeLottieAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LottieAnimationView(context, attrs) {
    override fun onDraw(canvas: Canvas) {
        try {
            super.onDraw(canvas)
        } catch (e: Exception) {
            visibility = GONE
        }
    }
}
