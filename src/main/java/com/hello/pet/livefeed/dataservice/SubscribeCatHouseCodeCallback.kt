/*
 * Forwards only the response code, not its data, to the callback when invoked.
 */
package com.hello.pet.livefeed.dataservice

import com.cytavel.networking.http.core.HiResponse

internal class SubscribeCatHouseCodeCallback(val callback:(code:Any?) -> (Unit), val response: HiResponse<Any?>) : () -> (Unit) {
    override fun invoke() {
        callback.invoke(response.code)
    }
}
