package com.cytavel.middleware.tablibrary.constant

/** Tab red dots hide once a tab that resets on click was clicked. */
class TabStatusConstant private constructor() {
    var isClicked = false

    fun isDotHidden() = isClicked

    companion object {
        @JvmField
        val instance = TabStatusConstant()
    }
}
