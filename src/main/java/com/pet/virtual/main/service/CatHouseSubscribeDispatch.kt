/*
 * Maps a cat-house subscribe response to SUCCESS or FAILED for the callback; as a () -> Unit it
 * can be queued and run later.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.networking.http.core.HiResponse

//关注猫窝返回
class CatHouseSubscribeDispatch(private val response: HiResponse<Any>, private val callback:(PetServiceResult)-> Unit): () -> Unit{
    override fun invoke() {
        if(response.isSuccess){
            callback.invoke(PetServiceResult.SUCCESS)
        } else{
            callback.invoke(PetServiceResult.FAILED)
        }

    }

}
