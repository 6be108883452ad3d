/*
 * Forwards only the response data to the callback when invoked, and drops the code and message.
 */
package com.hello.pet.livefeed.dataservice

import com.cytavel.networking.http.core.HiResponse

internal class SubscribeCatHouseDataCallback(val callback:(data:Any?) -> (Unit), val response: HiResponse<Any?>) : () -> (Unit) {
    override fun invoke() {
        callback.invoke(response.data)
    }
}
