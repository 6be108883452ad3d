/*
 * Bridges the protocol dialog's result to payment: the card dialog pays only when the user agreed,
 * and nothing happens otherwise.
 */
package com.hello.pet.support.card

private class PayProtocolDialogResultLambda(private val dialog: PetPayCardDialog) :
    (Boolean) -> Unit {
    override fun invoke(agreeAndPay: Boolean) {
        if (agreeAndPay) {
            dialog.payWithCardType()
        }
    }

}
