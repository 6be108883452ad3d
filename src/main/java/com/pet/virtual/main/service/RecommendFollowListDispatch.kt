/*
 * Runs as a () -> Unit task that reports a recommend-follow-list response, and its data on
 * success, to the callback.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.networking.http.core.HiResponse
import com.pet.virtual.main.model.entity.UserFollowFansDetail

class RecommendFollowListDispatch(private val response: HiResponse<UserFollowFansDetail?>, private val callback:(PetServiceResult,UserFollowFansDetail?)-> Unit): () -> Unit{
    override fun invoke() {
        if(response.isSuccess){
            callback.invoke(PetServiceResult.SUCCESS,response.data)
        } else{
            // Failure passes a default-constructed UserFollowFansDetail rather than response data,
            // so the callback gets a non-null object.
            callback.invoke(PetServiceResult.FAILED, UserFollowFansDetail()
            )
        }
    }

}
