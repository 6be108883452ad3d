package com.cytavel.adapter.compose

import android.view.View

/** A card that gives the view it is composed of. */
interface ViewComposeImp {
    fun composeView(): View
}
