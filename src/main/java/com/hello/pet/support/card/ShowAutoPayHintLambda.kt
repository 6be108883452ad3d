/*
 * Ignores the clicked image and asks the dialog to show its hint, using the captured view's
 * context rather than the image's.
 */
package com.hello.pet.support.card

import android.view.View
import android.widget.ImageView

/**
 * 显示自动续费提示的Lambda
 */
private class ShowAutoPayHintLambda(private val dialog: PetPayCardDialog, private val view: View) :
    (ImageView) -> Unit {
    override fun invoke(imageView: ImageView) {
        dialog.showAutoPayHintDialog(view.context)
    }

}
