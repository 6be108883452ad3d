/*
 * Turns a finished play-cat response into a deferred call of the caller's callback. The callback
 * receives SUCCESS with the play result, or FAILED with nothing.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.networking.http.core.HiResponse
import com.pet.virtual.main.model.entity.PetCatPlayResultInfo

internal class PlayCatResultCallback(
    private val res: HiResponse<PetCatPlayResultInfo>,
    private val callback: (PetServiceResult, PetCatPlayResultInfo?) -> Unit
) : () -> Unit {

    override fun invoke() {
        if (res.isSuccess) {
            callback.invoke(PetServiceResult.SUCCESS, res.data)
        } else {
            // The failure path drops any response data and passes null.
            callback.invoke(PetServiceResult.FAILED, null)
        }
    }
}
