/*
 * Reacts to a funding target that has already been reached: it toasts a fixed message, then
 * reloads the fragment's page data.
 */
package com.hello.pet.livefeed.fragment.block

import com.hello.pet.livefeed.dataservice.model.BlockRoomData

class AlreadyFinishedCallback(private val fragment: PetCrowdFundingFragment) :
    Function1<BlockRoomData, Unit> {
    override fun invoke(p1: BlockRoomData) {
        with(fragment) {
            toast("来晚了，该猫屋申请已达成")
            refreshPageData()
        }
    }
}
