/*
 * Turns a finished my-subscribe-cats response into a deferred call of the caller's callback. The
 * callback receives SUCCESS with the data, or FAILED with nothing.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.networking.http.core.HiResponse
import com.pet.virtual.main.model.entity.PetMySubscribeCatInfo

internal class MySubscribeCatsResultCallback(
    private val res: HiResponse<PetMySubscribeCatInfo>,
    private val callback: (PetServiceResult, PetMySubscribeCatInfo?) -> Unit
) : () -> Unit {

    override fun invoke() {
        if (res.isSuccess) {
            callback.invoke(PetServiceResult.SUCCESS, res.data)
        } else {
            // Failure always passes null, so callers can treat a null payload as no result.
            callback.invoke(PetServiceResult.FAILED, null)
        }
    }
}
