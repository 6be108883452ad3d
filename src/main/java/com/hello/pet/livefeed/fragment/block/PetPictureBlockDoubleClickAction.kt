/*
 * Click callback that ignores the tapped view and calls the fragment's like handling.
 */
package com.hello.pet.livefeed.fragment.block

import android.view.View

class PetPictureBlockDoubleClickAction(private val fragment: PetPictureBlockFragment) : (View) -> Unit {

    override fun invoke(it: View) {
        fragment.likeHandle()
    }
}
