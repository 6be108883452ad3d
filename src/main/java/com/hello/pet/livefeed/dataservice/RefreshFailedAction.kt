/*
 * Defers a single-room callback that reports FAILED while still passing back the room data given
 * at construction.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockRoomData

internal class RefreshFailedAction(
    private val callback: (PetLoadingState, BlockRoomData?) -> Unit,
    private val blockRoomData: BlockRoomData
) : () -> Unit {
    override fun invoke() {
        callback(PetLoadingState.FAILED, blockRoomData)
    }
}
