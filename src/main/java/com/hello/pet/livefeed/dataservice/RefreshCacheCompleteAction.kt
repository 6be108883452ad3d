/*
 * Reports the cached block data to the optional listener as a data change, then resets the cache
 * model's state to 0.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.model.BlockCacheModel

class RefreshCacheCompleteAction(
    private val callback: ((dataType: PetRoomSubDataType, data: Any?) -> Unit)?,
    private val model: BlockCacheModel
) : () -> Unit {
    override fun invoke() {
        callback?.invoke(PetRoomSubDataType.DATA_CHANGE, model.data)
        model.state = 0
    }
}
