/*
 * When run, this callback reports a DUPLICATE loading state for a chat-message load more, passing
 * no list.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData

class LoadMoreChatMessageDuplicateCallback constructor(private val callback:(PetLoadingState, MutableList<BlockChatMessageItemData>?) -> Unit):()->Unit {
    override fun invoke() {
        callback(PetLoadingState.DUPLICATE, null)
    }
}
