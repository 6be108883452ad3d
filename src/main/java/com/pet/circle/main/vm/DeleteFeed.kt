/*
 * Deletes a post by its id and passes success and the server message, without any response data,
 * to the callback.
 */
package com.pet.circle.main.vm

import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.circle.main.api.PetCircleApiService
import com.pet.circle.main.entity.PetCircleDeleteFeedRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.deleteFeed(
    postsId: String,
    callBack: (
        isSuccess: Boolean,
        errorMsg: String
    ) -> Unit
) {
    val call =
        PetCircleApiService.instance().deleteFeed(PetCircleDeleteFeedRequest(userFeedId = postsId))
    val response = call.awaitHiResponse()
    // Skipped when the receiver scope was cancelled during the await.
    if (isActive) { // coroutine still active
        callBack(response.isSuccess, response.msg)
    }
}
