/*
 * Converts dp and sp to pixels, rounding to the nearest pixel by adding 0.5 before truncating.
 */
package com.cytavel.ui.marquee.util;

import android.content.Context;

/** Unit helpers of the HMUI widgets. */
public final class Util {
    private Util() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // Uses scaledDensity, so the user's font scale also applies.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
