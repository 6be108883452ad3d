/*
 * Gives the layout a rounded outline, whose alpha sets how dark the shadow is, and an elevation.
 * The outline is built from the view's current size each time it is requested, so it follows
 * resizing. Children are clipped to the corners only when the radius is above zero.
 */
package com.cytavel.vehicle.ui.shadowview

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.LinearLayout

/** A LinearLayout with rounded corners and an elevation shadow of the given strength. */
class ShadowLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun setRadiusAndShadow(radius: Int, shadowElevation: Int, shadowAlpha: Float) {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
                outline.alpha = shadowAlpha
            }
        }
        clipToOutline = radius > 0
        // Elevation in px as given.
        elevation = shadowElevation.toFloat()
    }
}
