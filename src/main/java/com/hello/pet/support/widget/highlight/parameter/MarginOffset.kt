package com.hello.pet.support.widget.highlight.parameter

/** Pixel offsets of a tip view from the edge its constraint puts it against. */
data class MarginOffset(
    val start: Int = 0,
    val top: Int = 0,
    val end: Int = 0,
    val bottom: Int = 0,
)
