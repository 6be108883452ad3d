/*
 * When run, this callback reports a DUPLICATE loading state for a room-list load more, passing
 * null instead of a list.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockRoomData

class LoadMoreDuplicateCallback constructor(private val callback: (PetLoadingState, MutableList<BlockRoomData>?) -> Unit):()->Unit {
    override fun invoke() {
        callback(PetLoadingState.DUPLICATE, null)
    }
}
