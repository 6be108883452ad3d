/*
 * A handler that ignores the room data it receives and toasts the message it was given at
 * construction.
 */
package com.hello.pet.livefeed.fragment.block

import com.hello.pet.livefeed.dataservice.model.BlockRoomData

class ToastResultCallback(private val fragment: PetCrowdFundingFragment,private val result:String) :
    Function1<BlockRoomData, Unit> {
    override fun invoke(p1: BlockRoomData) {
        fragment.toast(result)
    }
}
