package com.cytavel.vehicle.ui.richtextview.placeholder

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/** An empty drawable of a given size: keeps room in a text (a leading space, an image still loading). */
class PlaceHolderDrawable(private val width: Int, private val height: Int) : Drawable() {
    init {
        setBounds(0, 0, width, height)
    }

    override fun draw(canvas: Canvas) {}
    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}
    override fun getOpacity() = PixelFormat.TRANSPARENT
    override fun getIntrinsicWidth() = width
    override fun getIntrinsicHeight() = height
}
