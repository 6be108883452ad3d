package com.cytavel.magiccube.widget

/** Told when a card view is pressed or released (its pressed style follows). */
interface IPressedStateChangedListener {
    fun onPressedChanged(pressed: Boolean)
}
