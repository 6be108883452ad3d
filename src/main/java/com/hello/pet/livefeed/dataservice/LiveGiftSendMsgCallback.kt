/*
 * When run, this callback hands the response's code to the optional callback and does nothing if
 * that callback is null.
 */
package com.hello.pet.livefeed.dataservice

import com.cytavel.networking.http.core.HiResponse

class LiveGiftSendMsgCallback constructor(private val callback: ((Any?) -> Unit)?, private val response: HiResponse<Any> ): () ->  Unit{
    override fun invoke() {
        callback?.invoke(response.code)
    }
}
