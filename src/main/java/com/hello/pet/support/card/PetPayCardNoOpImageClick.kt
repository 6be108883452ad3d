/*
 * Image click handler that ignores the clicked view and does nothing.
 */
package com.hello.pet.support.card

import android.widget.ImageView

private object PetPayCardNoOpImageClick : (ImageView) -> Unit {
    override fun invoke(imageView: ImageView) {
    }
}
