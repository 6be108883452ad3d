package com.cytavel.magiccube.parser.engine

import android.graphics.Color

/** Colour values of card styles: "#RRGGBB", "#AARRGGBB" or a colour name; anything else is transparent. */
object ColorParser {

    fun parseColor(color: String?): Int {
        if (color.isNullOrBlank()) return Color.TRANSPARENT
        return try {
            Color.parseColor(color.trim())
        } catch (e: IllegalArgumentException) {
            Color.TRANSPARENT
        }
    }
}
