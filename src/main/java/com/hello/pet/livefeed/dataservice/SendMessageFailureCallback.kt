/*
 * When run, this callback invokes the callback with true and null data, whatever happened to any
 * request.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.repo.response.PetCatHouseSendMessageResponse

class SendMessageFailureCallback constructor(private val callback: (Boolean, PetCatHouseSendMessageResponse?) -> Unit): ()-> Unit{
    override fun invoke() {
        callback.invoke(true, null)
    }
}
