/*
 * Wraps a response so that invoking it passes only the response's data to the callback.
 */
package com.hello.pet.livefeed.dataservice

import com.cytavel.networking.http.core.HiResponse

internal class SetAudioMuteCallback(val callback:(data:Any?) -> (Unit), val response: HiResponse<Any?>) : () -> (Unit) {
    override fun invoke() {
        callback.invoke(response.data)
    }
}
