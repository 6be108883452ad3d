/*
 * Image click handler for refresh that accepts the image and ignores it.
 */
package com.hello.pet.support.card

import android.widget.ImageView

private object RefreshNoOpImageClick : (ImageView) -> Unit {
    override fun invoke(imageView: ImageView) {
    }
}
