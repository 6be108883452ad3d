/*
 * Reports a failure to the callback, with success false and no response data, whatever caused it.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.repo.response.PetCatHouseSendMessageResponse

internal class UploadFailureCallback(val callback:(success:Boolean, data:PetCatHouseSendMessageResponse?) -> (Unit)) : () -> (Unit) {
    override fun invoke() {
        callback.invoke(false, null)
    }
}
