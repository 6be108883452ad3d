/*
 * Delivers a loaded page of room data to the caller unless that page index was already delivered.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.cytavel.publicbundle.logger.Logger

internal class LoadNextPageSuccessAction(
    private val service: BlockDataMainService,
    private val loadPageIndex: Int,
    private val callback: (PetLoadingState, List<BlockRoomData>?) -> Unit,
    private val newlist: ArrayList<BlockRoomData>
) : () -> Unit {

    override fun invoke() {
        Logger.debugWithTag(
            "page",
            "new fetchBlockPreloadList, callback success lastReportPageIndex = ${service.lastLoadedPage}, loadPageIndex = $loadPageIndex，" +
                    " currentPageIndex = ${service.currentPageIndex}"
        )
        // A match with lastLoadedPage means this page was already delivered, so the caller gets
        // DUPLICATE and the service state stays as it is. Otherwise the index is recorded first,
        // so a second result for page 3 after the first one is rejected.
        if (service.lastLoadedPage == loadPageIndex) {
            callback(PetLoadingState.DUPLICATE, null)
        } else {
            service.lastLoadedPage = loadPageIndex
            service.loadingState = PetLoadingState.SUCCESS
            callback(PetLoadingState.SUCCESS, newlist)
        }
    }
}
