/*
 * Maps a notice-config response to SUCCESS or FAILED for the callback, as a () -> Unit task that
 * can be queued and run later.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.networking.http.core.HiResponse

//通知配置回包
class NoticeConfigDispatch(private val response: HiResponse<Any>, private val callback:(PetServiceResult)-> Unit): () -> Unit{
    override fun invoke() {
        if(response.isSuccess){
            callback.invoke(PetServiceResult.SUCCESS)
        } else{
            callback.invoke(PetServiceResult.FAILED)
        }
    }

}
