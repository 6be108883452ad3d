/*
 * Clips the layout and its children to a rounded rectangle through an outline provider. The radius
 * is read each time the outline is built, so a new radius only needs the outline rebuilt.
 */
package com.cytavel.security.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.RelativeLayout

/** A RelativeLayout clipped to a rounded rectangle of [setCornerRadius] (a circle at half its height). */
class ShapeRelativeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var cornerRadius = 0f

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
        clipToOutline = true
    }

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        // Has the provider rebuild the outline with the new radius.
        invalidateOutline()
    }
}
