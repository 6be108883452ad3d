package com.pet.circle.main

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * The picked-media grid of the post page: a grid that measures to all its rows, so the list can sit
 * inside a scrolling page.
 */
class FullyGridLayoutManager(context: Context, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
    GridLayoutManager(context, spanCount, orientation, reverseLayout) {

    init {
        isAutoMeasureEnabled = true
    }
}
