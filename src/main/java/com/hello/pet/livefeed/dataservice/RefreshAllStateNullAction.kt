/*
 * Defers a room-list callback so it runs later, reporting the state chosen at construction with a
 * null list.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockRoomData

internal class RefreshAllStateNullAction(
    private val callback: (PetLoadingState, List<BlockRoomData>?) -> Unit,
    private val state: PetLoadingState
) : () -> Unit {
    override fun invoke() {
        callback(state, null)
    }
}
