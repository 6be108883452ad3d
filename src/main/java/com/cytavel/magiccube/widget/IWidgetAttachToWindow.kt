package com.cytavel.magiccube.widget

/** A card root view that tells a listener about its window and visibility changes. */
interface IWidgetAttachToWindow {
    fun setWidgetAttachToWindowChanged(listener: IOnWidgetAttachToWindowChanged?)
}
