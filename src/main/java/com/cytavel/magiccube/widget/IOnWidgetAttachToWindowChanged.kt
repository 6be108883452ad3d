package com.cytavel.magiccube.widget

/** Told when a card's root view enters or leaves the window, or is shown or hidden. */
interface IOnWidgetAttachToWindowChanged {
    fun onAttachedToWindow()
    fun onDetachedFromWindow()
    fun onVisibilityChanged(isVisibility: Boolean)
}
