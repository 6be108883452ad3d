/*
 * Forwards the response's isSuccess flag, message and data unchanged to the callback when invoked,
 * so an unsuccessful response still reports false.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.repo.response.PetUserLiveCloseResponse
import com.cytavel.networking.http.core.HiResponse

internal class UserLiveCloseSuccessCallback(val callback:(success:Boolean, msg:String?, data:PetUserLiveCloseResponse?) -> (Unit), val response:HiResponse<PetUserLiveCloseResponse>) : () -> (Unit) {
    override fun invoke() {
        callback.invoke(response.isSuccess, response.msg, response.data)
    }
}
