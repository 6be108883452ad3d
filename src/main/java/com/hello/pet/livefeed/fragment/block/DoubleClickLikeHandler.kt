/*
 * Acts as a click listener that calls the fragment's likeHandle and ignores which view was
 * clicked.
 */
package com.hello.pet.livefeed.fragment.block

import android.view.View

internal class DoubleClickLikeHandler(
    private val fragment: PetVideoBlockFragment
) : (View) -> Unit {

    override fun invoke(it: View) {
        fragment.likeHandle()
    }
}
