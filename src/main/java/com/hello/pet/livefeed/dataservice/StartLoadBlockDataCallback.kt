/*
 * Reports a DUPLICATE loading state with no data to the callback when invoked, and carries no
 * response.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockRoomData

internal class StartLoadBlockDataCallback(val callback:(state:PetLoadingState?, data:List<BlockRoomData>?) -> (Unit)) : () -> (Unit) {
    override fun invoke() {
        callback.invoke(PetLoadingState.DUPLICATE, null)
    }
}
