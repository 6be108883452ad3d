/*
 * Reports a subscribe-records response to the callback as a () -> Unit task; fetchSubscribeRecords
 * builds it and hands it to runOnUIThread.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.networking.http.core.HiResponse
import com.pet.virtual.main.model.entity.UserSubscribesDetail

//获取关注家列表回包
class SubscribeRecordsDispatch(private val response: HiResponse<UserSubscribesDetail>, private val callback:(PetServiceResult,UserSubscribesDetail?)-> Unit): () -> Unit{
    override fun invoke() {
        if(response.isSuccess){
            callback.invoke(PetServiceResult.SUCCESS,response.data)
        }else{
            // Failure also forwards response.data, which may be null.
            callback.invoke(PetServiceResult.FAILED,response.data)
        }
    }

}
