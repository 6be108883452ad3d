/*
 * Passes the response's own isSuccess flag and data to the callback when invoked, with no other
 * checks applied.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.dataservice.model.PetStreamLinkV2Data
import com.cytavel.networking.http.core.HiResponse

internal class SwitchCatHouseCameraCallback(val callback: (success: Boolean, data: PetStreamLinkV2Data?)->Unit, val response: HiResponse<PetStreamLinkV2Data>) : () -> (Unit) {
    override fun invoke() {
        callback.invoke(response.isSuccess, response.data)
    }

}
