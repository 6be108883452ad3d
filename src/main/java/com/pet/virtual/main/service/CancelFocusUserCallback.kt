/*
 * Maps a finished response to SUCCESS or FAILED and passes no data. As a () -> Unit, it can be
 * queued and invoked later.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.networking.http.core.HiResponse

internal class CancelFocusUserCallback(
    private val res: HiResponse<Any>,
    private val callback: (PetServiceResult) -> Unit
) : () -> Unit {

    override fun invoke() {
        if (res.isSuccess) {
            callback(PetServiceResult.SUCCESS)
        } else {
            callback(PetServiceResult.FAILED)
        }
    }
}
