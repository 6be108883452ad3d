package com.cytavel.adapter.compose.constant

/** The home page's style version a card draws itself for. */
enum class HomeViewStyleEnum {
    HomepageStyle3_0
}
