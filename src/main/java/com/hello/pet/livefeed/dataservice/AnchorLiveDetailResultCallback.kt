/*
 * When run, this callback reads the anchor live-detail response from a shared reference and
 * reports true with its data, or false with null. Because it reads at invoke time, a response
 * stored in the reference after construction is the one used.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.repo.response.BlockAnchorLiveDetailResponse
import com.cytavel.networking.http.core.HiResponse

import kotlin.jvm.internal.Ref

class AnchorLiveDetailResultCallback constructor(private val resultWrapper: Ref.ObjectRef<HiResponse<BlockAnchorLiveDetailResponse>>, private val callback: (Boolean, BlockAnchorLiveDetailResponse?) -> Unit): ()->Unit{
    override fun invoke() {
        if (resultWrapper.element.isSuccess) {
            callback.invoke(true, resultWrapper.element.data)
        } else {
            callback.invoke(false, null)
        }
    }
}
