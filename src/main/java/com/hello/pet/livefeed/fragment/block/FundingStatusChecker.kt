/*
 * Checks whether a crowdfunding has reached its target, then passes the room data to either the
 * finish callback or the noFinish callback.
 */
package com.hello.pet.livefeed.fragment.block

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockRoomData

class FundingStatusChecker(
    private val finish: (BlockRoomData) -> Unit,
    private val noFinish: (BlockRoomData) -> Unit
) :
    Function2<PetLoadingState, BlockRoomData?, Unit> {
    /**
     * The loading state is never read. If the data, its funding detail or either count is null,
     * neither callback runs.
     */
    override operator fun invoke(state: PetLoadingState, data: BlockRoomData?) {
        data?.let { t ->
            t.fundingDetail?.let { detail ->

                detail.crowdFundingNum?.let { crowdFundingNum ->
                    detail.crowdFundingTargetNum?.let { crowdFundingTargetNum ->
                        if (crowdFundingNum >= crowdFundingTargetNum) {
                            finish(t)
                        } else {
                            noFinish(t)

                        }
                    }
                }
            }
        }
    }
}
