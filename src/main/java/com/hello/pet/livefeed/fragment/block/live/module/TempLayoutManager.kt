/*
 * Horizontal, non-reversed linear layout manager that always reports it can scroll horizontally,
 * used for the gift row.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

class TempLayoutManager(context: Context?) :
    LinearLayoutManager(context, HORIZONTAL, false) {
    override fun canScrollHorizontally(): Boolean {
        return true
    }
}
