/*
 * When invoked as a zero-argument function, it always reports PetLoadingState.DUPLICATE with a
 * null room list.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockRoomData

internal class StartLoadBlockDataWithPrefixCallback2(val callback:(state:PetLoadingState?, data:List<BlockRoomData>?) -> (Unit)) : () -> (Unit) {
    override fun invoke() {
        callback.invoke(PetLoadingState.DUPLICATE, null)
    }
}
