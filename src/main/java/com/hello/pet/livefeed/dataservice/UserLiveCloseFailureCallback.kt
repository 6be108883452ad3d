/*
 * Signals a failed close to the callback with success false, an empty message and null data.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.repo.response.PetUserLiveCloseResponse

internal class UserLiveCloseFailureCallback(val callback:(success:Boolean, msg:String?, data:PetUserLiveCloseResponse?) -> (Unit)) : () -> (Unit) {
    override fun invoke() {
        callback.invoke(false, "", null)
    }
}
