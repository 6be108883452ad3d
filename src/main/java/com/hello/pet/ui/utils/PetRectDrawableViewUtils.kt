package com.hello.pet.ui.utils

import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils

/**
 * Round-rect backgrounds built in code.
 */
object PetRectDrawableViewUtils {

    /**
     * A rect of corner [radius] px filled with [color]: a colour resource id when [isColorRes],
     * else a colour value; [strokeWidth] px border in the same colour when above 0.
     */
    fun createRoundRectDrawable(radius: Int, color: Int, isColorRes: Boolean, strokeWidth: Int): GradientDrawable {
        val value = if (isColorRes) ContextCompat.getColor(Utils.getApp(), color) else color
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = radius.toFloat()
            setColor(value)
            if (strokeWidth > 0) setStroke(strokeWidth, value)
        }
    }
}
