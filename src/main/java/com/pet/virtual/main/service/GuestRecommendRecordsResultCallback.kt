/*
 * Wraps a finished guest-recommend response as a no-argument function, so the caller's callback
 * runs only when this object is invoked, with SUCCESS or FAILED taken from the response.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.networking.http.core.HiResponse
import com.pet.virtual.main.model.entity.GuestRecommendResp

internal class GuestRecommendRecordsResultCallback(
    private val res: HiResponse<GuestRecommendResp>,
    private val callback: (PetServiceResult, GuestRecommendResp?) -> Unit
) : () -> Unit {

    override fun invoke() {
        if (res.isSuccess) {
            callback.invoke(PetServiceResult.SUCCESS, res.data)
        } else {
            // On failure the response data is still forwarded, possibly null, rather than replaced
            // with null.
            callback.invoke(PetServiceResult.FAILED, res.data)
        }
    }
}
