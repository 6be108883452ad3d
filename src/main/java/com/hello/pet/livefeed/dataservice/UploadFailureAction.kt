/*
 * Reports a failed upload by calling the callback with false and no response when invoked.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.repo.response.PetCatHouseSendMessageResponse

class UploadFailureAction(
    private val callback: (success: Boolean, response: PetCatHouseSendMessageResponse?) -> Unit
) : () -> Unit {
    override fun invoke() {
        callback.invoke(false, null)
    }
}
