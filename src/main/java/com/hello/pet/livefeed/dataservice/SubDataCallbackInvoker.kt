/*
 * When run, this callback reports to the service's optional sub-data callback. It sends FAILED
 * when the value is null and DATA_CHANGE otherwise, and passes the room model's data in both
 * cases.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.model.BlockCacheModel

class SubDataCallbackInvoker constructor(private val value:Any?, private val instance:BlockDataMainService, private val roomModel: BlockCacheModel?): () -> Unit{
    override fun invoke() {
        notifySubData()
    }

    private fun notifySubData(){
        // Only whether the value is null matters here, and its contents are never read. A null
        // room model passes null data.
        if (value == null) {
            instance.subDataCallback?.invoke(PetRoomSubDataType.FAILED, roomModel?.data)
        } else {
            instance.subDataCallback?.invoke(PetRoomSubDataType.DATA_CHANGE, roomModel?.data)
        }
    }
}
