/*
 * When run, this callback maps the response to a loading state: SUCCESS with its data, or FAILED
 * with null. It does nothing when the optional callback is null.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.cytavel.networking.http.core.HiResponse

class MessageByIdCallback constructor(private val response:HiResponse<BlockChatMessageItemData>, private val callback: ((PetLoadingState, BlockChatMessageItemData?) -> Unit)? ):()->Unit {
    override fun invoke() {
        if (response.isSuccess) {
            callback?.invoke(PetLoadingState.SUCCESS, response.data)
        } else {
            callback?.invoke(PetLoadingState.FAILED, null)
        }
    }
}
