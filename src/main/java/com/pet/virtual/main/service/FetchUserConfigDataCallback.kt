/*
 * Delivers user config data only when a response exists and succeeded. A null or failed response
 * invokes nothing, so callers get no failure signal.
 */
package com.pet.virtual.main.service

import com.cytavel.networking.http.core.HiResponse
import com.pet.virtual.main.service.model.PetUserConfigInfoData

internal class FetchUserConfigDataCallback(
    private val res: HiResponse<PetUserConfigInfoData>?,
    private val callback: (PetUserConfigInfoData) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (res?.isSuccess == true) {
            callback.invoke(res.data)
        }
    }
}
