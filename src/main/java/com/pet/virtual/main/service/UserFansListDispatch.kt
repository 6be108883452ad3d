/*
 * Reports a fans-list response to the callback as a () -> Unit task, forwarding response data on
 * success.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.networking.http.core.HiResponse
import com.pet.virtual.main.model.entity.UserFollowFansDetail

class UserFansListDispatch(private val response: HiResponse<UserFollowFansDetail?>, private val callback:(PetServiceResult,UserFollowFansDetail?)-> Unit): () -> Unit{
    override fun invoke() {
        if(response.isSuccess){
            callback.invoke(PetServiceResult.SUCCESS,response.data)
        }else{
            // Failure sends a default-constructed UserFollowFansDetail, not response data, so the
            // callback gets a non-null object.
            callback.invoke(PetServiceResult.FAILED, UserFollowFansDetail())
        }
    }

}
