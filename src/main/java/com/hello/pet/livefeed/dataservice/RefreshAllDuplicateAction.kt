/*
 * Holds a room-list callback so it can be run later as a no-argument function, reporting DUPLICATE
 * with no list.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockRoomData

/**
 * 数据重复了
 */
internal class RefreshAllDuplicateAction(
    private val callback: (PetLoadingState, List<BlockRoomData>?) -> Unit
) : () -> Unit {

    override fun invoke() {
        callback(PetLoadingState.DUPLICATE, null)
    }
}
