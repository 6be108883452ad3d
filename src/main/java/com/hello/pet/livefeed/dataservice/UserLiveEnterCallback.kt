/*
 * Defers delivery of an enter response: when invoked, it passes the response's isSuccess flag,
 * message and data to the callback.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.dataservice.model.PetUserLiveData
import com.cytavel.networking.http.core.HiResponse

internal class UserLiveEnterCallback(val callback:(success:Boolean, msg:String?, data:PetUserLiveData?) -> (Unit), val response: HiResponse<PetUserLiveData>) : () -> (Unit) {
    override fun invoke() {
        callback.invoke(response.isSuccess, response.msg, response.data)
    }
}
