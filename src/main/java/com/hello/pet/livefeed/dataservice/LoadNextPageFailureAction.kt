/*
 * Logs a failed next-page load of room data, sets service.loadingState to FAILED, and then reports
 * the failure to the caller.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.logger.Logger

internal class LoadNextPageFailureAction(
    private val service: BlockDataMainService,
    private val result: HiResponse<List<BlockRoomData>?>?,
    private val callback: (PetLoadingState, List<BlockRoomData>?) -> Unit
) : () -> Unit{

    override fun invoke() {
        Logger.debugWithTag(
            BlockDataMainService.TAG,
            "new fetchBlockPreloadList, callback failed"
        )
        service.loadingState = PetLoadingState.FAILED
        // A token error on the response becomes INVALID_TOKEN; a null result or any other failure
        // is reported as FAILED.
        if (result?.isTokenError == true) {
            callback(
                PetLoadingState.INVALID_TOKEN, null
            )
        } else {
            callback(PetLoadingState.FAILED, null)
        }
    }
}
