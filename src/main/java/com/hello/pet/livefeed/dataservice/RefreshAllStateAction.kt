/*
 * Defers a room-list callback so it runs later with the state and list captured at construction,
 * passing that same list object rather than a copy.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockRoomData

internal class RefreshAllStateAction(
    private val callback: (PetLoadingState, List<BlockRoomData>?) -> Unit,
    private val state: PetLoadingState,
    private val newlist: ArrayList<BlockRoomData>,
) : () -> Unit{
    override fun invoke() {
        callback(state, newlist)
    }
}
