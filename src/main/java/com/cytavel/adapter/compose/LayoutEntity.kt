package com.cytavel.adapter.compose

/** How a card's items are laid out on the page. */
enum class LayoutType { SIMPLE }

class LayoutEntity(val type: LayoutType)
