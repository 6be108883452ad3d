/*
 * Wraps the load-more callback as a no-argument function so it can be posted to the UI thread,
 * reporting FAILED with no messages.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData

internal class LoadMoreChatMessageFailureCallback(
    private val callback: (PetLoadingState, List<BlockChatMessageItemData>?) -> Unit
) : () -> Unit {
    override fun invoke() {
        callback(PetLoadingState.FAILED, null)
    }
}
