/*
 * Defers a single-room callback that reports SUCCESS with the room data given at construction, so
 * it can run later as a no-argument function.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockRoomData

internal class RefreshSuccessAction(
    private val callback: (PetLoadingState, BlockRoomData?) -> Unit,
    private val blockRoomData: BlockRoomData
) : () -> Unit {
    override fun invoke() {
        callback(PetLoadingState.SUCCESS, blockRoomData)
    }
}
