package com.cytavel.adapter.compose.utils

import android.content.res.Resources

/** dp to px conversions on the screen density. */
object DpUtils {
    @JvmStatic
    fun dp(dp: Float): Int = dp2px(dp)

    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(dp: Float): Int = dp2px(dp)
}
