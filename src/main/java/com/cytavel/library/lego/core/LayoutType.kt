package com.cytavel.library.lego.core

/** How the items of one adapter are laid out in the page's list. */
enum class LayoutType {
    SIMPLE, LINEAR, GRID, IMAGE_LINEAR, STICKY, HEADER_GRID, COLUMN, STAGGER
}
