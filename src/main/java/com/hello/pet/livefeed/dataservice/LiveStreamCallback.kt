/*
 * When run, this callback always reports true to the optional callback. It passes the room's
 * stream link and link type along with the response's view value.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.PetStreamLinkV2Data
import com.cytavel.networking.http.core.HiResponse

class LiveStreamCallback constructor(private val callback: ((Boolean, String?, String, Int?) -> Unit)?, private val roomData: BlockRoomData, private val response:HiResponse<PetStreamLinkV2Data> ): ()->Unit {
    override fun invoke() {
        // The view is replaced by an empty string when either the data or its view is null.
        callback?.invoke(
            true,
            roomData.streamLink,
            response.data?.view ?: "",
            roomData.streamLinkType
        )
    }
}
