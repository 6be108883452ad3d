package com.cytavel.library.lego.core

/** The list's adapter over all cards' adapters. */
interface LayoutAdapter {
    /** The position inside its card of a position of the whole list. */
    fun findOffsetPosition(absolutePosition: Int): Int
}
