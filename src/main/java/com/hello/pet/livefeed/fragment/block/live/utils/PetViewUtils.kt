package com.hello.pet.livefeed.fragment.block.live.utils

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * View helpers of the live modules.
 */
object PetViewUtils {

    /** Clips [view] to a round rect of [radiusDp] dp corners. */
    fun setRoundCorner(view: View?, radiusDp: Float) {
        view ?: return
        val radius = radiusDp * view.resources.displayMetrics.density
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) {
                outline.setRoundRect(0, 0, v.width, v.height, radius)
            }
        }
        view.clipToOutline = true
    }
}
