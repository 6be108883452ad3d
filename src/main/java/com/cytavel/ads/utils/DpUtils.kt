/*
 * Converts dp to whole px by the screen density, rounding half up with +0.5f; for example, 10dp at
 * density 2.75 gives 27.5 + 0.5 = 28.
 */
package com.cytavel.ads.utils

import android.content.Context
import android.content.res.Resources

/** dp to px conversions on the screen density. */
class DpUtils {
    companion object {
        /**
         * Uses the system resources' density; every dip2px and Int overload routes here.
         */
        @JvmStatic
        fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

        @JvmStatic
        fun dp2px(dp: Int): Int = dp2px(dp.toFloat())

        @JvmStatic
        fun dip2px(dp: Float): Int = dp2px(dp)

        @JvmStatic
        fun dip2px(dp: Int): Int = dp2px(dp.toFloat())

        /**
         * Same rounding, but with the given context's density, which can differ from the system
         * one.
         */
        @JvmStatic
        fun dpToPxV2(context: Context, dp: Float): Int =
            (dp * context.resources.displayMetrics.density + 0.5f).toInt()

        @JvmStatic
        fun dpToPxV2(context: Context, dp: Int): Int = dpToPxV2(context, dp.toFloat())
    }
}
