package com.cytavel.magiccube.widget

/** A card view whose corners, border and pressed state the engine sets. */
interface IBorder {
    fun setPressedStateChangedListener(listener: IPressedStateChangedListener?)
    fun setShadow(shadowColor: Int, shadowOffsetX: Float, shadowOffsetY: Float, shadowBlurRadius: Float)
    fun setRadius(radiusDp: Float)
    fun setRadii(lt: Float, rt: Float, rb: Float, lb: Float)
    fun setStrokeWidth(width: Float)
    fun setStrokeColor(color: Int)
    fun setDash(isDash: Boolean)
}
