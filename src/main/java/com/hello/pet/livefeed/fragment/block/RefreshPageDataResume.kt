/*
 * A suspending extension that reloads the fragment by passing the given room data to refreshData.
 */
package com.hello.pet.livefeed.fragment.block

import com.hello.pet.livefeed.dataservice.model.BlockRoomData

suspend fun PetCrowdFundingFragment.refreshPageDataResume(fundingDetail: BlockRoomData) {
    this.refreshData(fundingDetail)
}
