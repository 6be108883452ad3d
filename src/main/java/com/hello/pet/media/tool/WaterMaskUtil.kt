package com.hello.pet.media.tool

import android.content.Context

/** Size helpers for drawing the watermark. */
object WaterMaskUtil {
    /** [dp] in pixels on this screen, rounded. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
