/*
 * Receives the outcome of a live-stream load for one room. On success with a non-empty link, it
 * records that link in the service's unExposureCatHouseIds, keyed by catHouseId.
 */
package com.hello.pet.livefeed.dataservice

import android.util.Log
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.cytavel.magiccube.utils.hasContent

internal class TryLoadLiveStreamCallback(val target: BlockRoomData, val service: BlockDataMainService) : (Boolean, String?, String?, Int?) -> Unit {
    override fun invoke(success: Boolean, link: String?, previewLink: String?, streamType: Int?) {
        // A failure or an empty link leaves the map unchanged.
        if (success && hasContent(link)) {
            Log.d(BlockDataMainService.TAG, "add unExposureCatHouseIds, id = ${target.catHouseName}, position = ${target.position}, link = $link")
            service.unExposureCatHouseIds.put(target.catHouseId, link!!)
        }
    }
}
