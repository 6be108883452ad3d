/*
 * A not-finished handler that ignores the room data it receives and does nothing.
 */
package com.hello.pet.livefeed.fragment.block

import com.hello.pet.livefeed.dataservice.model.BlockRoomData

object FundingNotFinishedNoOp : Function1<BlockRoomData, Unit> {
    override fun invoke(p1: BlockRoomData) {
    }
}
