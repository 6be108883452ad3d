/*
 * Adapts the dialog listener to a function by forwarding only the result code and dropping the
 * message.
 */
package com.hello.pet.livefeed.feed

import com.hello.pet.support.card.PetPayCardDialog

class PayCardDialogCallback(private val callback: (Int?) -> Unit) : PetPayCardDialog.OnDialogListener {
    override fun onResultCallback(code: Int?, msg: String?) {
        callback.invoke(code)
    }
}
