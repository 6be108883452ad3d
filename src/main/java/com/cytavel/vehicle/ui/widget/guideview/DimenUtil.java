/*
 * Converts dp to px with the context's density, rounding to nearest: 10 dp at density 2.625 is
 * 26.25, plus 0.5 truncates to 26.
 */
package com.cytavel.vehicle.ui.widget.guideview;

import android.content.Context;

/** Dimension conversions for the guide views. */
public final class DimenUtil {
    private DimenUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
