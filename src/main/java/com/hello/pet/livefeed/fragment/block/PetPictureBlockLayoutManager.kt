/*
 * Horizontal, non-reversed linear layout whose horizontal scrolling follows the fragment's
 * canScrollHorizontally flag, which is read again on each check.
 */
package com.hello.pet.livefeed.fragment.block

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PetPictureBlockLayoutManager(
    context: Context,
    private val fragment: PetPictureBlockFragment,
) : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {

    override fun canScrollHorizontally(): Boolean {
        return fragment.canScrollHorizontally
    }
}
