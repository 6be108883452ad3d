/*
 * Maps an intimacy-detail response to the callback: SUCCESS with the response data, or FAILED with
 * null. On failure, any data in the response is dropped.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.networking.http.core.HiResponse
import com.pet.virtual.main.model.entity.PetCatIntimacyDetail

internal class CatIntimacyDetailCallback(
    private val res: HiResponse<PetCatIntimacyDetail>,
    private val callback: (PetServiceResult, PetCatIntimacyDetail?) -> Unit
): () -> Unit{

    override fun invoke() {
        if (res.isSuccess){
            callback.invoke(PetServiceResult.SUCCESS, res.data)
        }else{
            callback.invoke(PetServiceResult.FAILED, null)
        }
    }
}
