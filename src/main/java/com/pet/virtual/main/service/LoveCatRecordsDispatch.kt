/*
 * Wraps a care-records response as a () -> Unit task that, when run, reports SUCCESS or FAILED to
 * the callback along with response data.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.networking.http.core.HiResponse
import com.pet.virtual.main.model.entity.CareRecordsResp

//获取关注猫列表回包
class LoveCatRecordsDispatch(private val response: HiResponse<CareRecordsResp>,private val callback:(PetServiceResult,CareRecordsResp?)-> Unit): () -> Unit{
    override fun invoke() {
        if (response.isSuccess){
            callback.invoke(PetServiceResult.SUCCESS,response.data)
        } else{
            // The failure path still passes response.data, which may be null.
            callback.invoke(PetServiceResult.FAILED,response.data)
        }
    }

}
