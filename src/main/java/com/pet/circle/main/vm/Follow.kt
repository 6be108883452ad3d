/*
 * Sends a follow request from userId to followUserId and passes success, message and raw data to
 * the callback while the scope is still active.
 */
package com.pet.circle.main.vm

import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.circle.main.api.PetCircleApiService
import com.pet.circle.main.entity.PetCircleFollowRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.follow(
    userId: String,
    followUserId: String,
    type: Int,
    callBack: (
        isSuccess: Boolean,
        errorMsg: String,
        entity: Any?
    ) -> Unit,
) {
    val call = PetCircleApiService.instance().follow(
        PetCircleFollowRequest(
            userId = userId,
            followeeUserId = followUserId,
            type = type.toString()
        )
    )
    val response = call.awaitHiResponse()
    if (isActive) { // coroutine still active
        callBack(response.isSuccess, response.msg, response.data)
    }
}
