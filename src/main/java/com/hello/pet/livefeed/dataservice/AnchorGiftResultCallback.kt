/*
 * When run, this callback reads the gift response from a shared reference and reports true with
 * its data, or false with null. The response is read at invoke time, so a value stored after
 * construction is used.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.dataservice.model.LiveGiftTcpData
import com.cytavel.networking.http.core.HiResponse

import kotlin.jvm.internal.Ref

class AnchorGiftResultCallback constructor(private val resultWrapper: Ref.ObjectRef<HiResponse<LiveGiftTcpData>>, private val callback: (Boolean, LiveGiftTcpData?) -> Unit):()-> Unit{
    override fun invoke() {
        // The reference's element must already hold a response here.
        if (resultWrapper.element.isSuccess) {
            callback.invoke(true, resultWrapper.element.data)
        } else {
            callback.invoke(false, null)
        }
    }
}
