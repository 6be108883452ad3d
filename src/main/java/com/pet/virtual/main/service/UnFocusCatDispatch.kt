/*
 * Reports an unfocus-cat response to the callback as a () -> Unit task, with a result and a
 * message string.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.magiccube.utils.isEmptyOrNull
import com.cytavel.networking.http.core.HiResponse

//取消关注猫返回
class UnFocusCatDispatch(private val response: HiResponse<Any>, private val callback:(PetServiceResult,String)-> Unit): () -> Unit{
    override fun invoke() {
        if (response.isSuccess){
            callback.invoke(PetServiceResult.SUCCESS,"")
        } else{
            val msg  = response.msg
            // A null or empty server msg falls back to fixed text, so failure messages are never
            // empty; success always sends an empty string.
            callback.invoke(PetServiceResult.FAILED,if(msg.isEmptyOrNull()) "解除关系失败!" else msg)
        }
    }

}
