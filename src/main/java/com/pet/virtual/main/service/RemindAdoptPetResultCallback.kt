/*
 * Defers reporting whether a remind-adopt request succeeded. The response body is ignored, and
 * when invoked the callback receives only SUCCESS or FAILED.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.networking.http.core.HiResponse

internal class RemindAdoptPetResultCallback(
    private val res: HiResponse<Any?>,
    private val callback: (PetServiceResult) -> Unit
) : () -> Unit {

    override fun invoke() {
        if (res.isSuccess) {
            callback.invoke(PetServiceResult.SUCCESS)
        } else {
            callback.invoke(PetServiceResult.FAILED)
        }
    }
}
