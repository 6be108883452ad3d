/*
 * Sends a cancel-prefer request for one feed post and passes the server's success flag, message
 * and star list to the callback once the call completes.
 */
package com.pet.circle.main.vm

import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.circle.main.api.PetCircleApiService
import com.pet.circle.main.entity.PetCircleCancelFeedPreferRequest
import com.pet.circle.main.entity.PetCircleFeedStarEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.cancelFeedPrefer(
    postsId: String,
    postsUserId: String,
    callBack: (
        isSuccess: Boolean,
        errorMsg: String,
        entity: List<PetCircleFeedStarEntity>?
    ) -> Unit,
) {
    val call = PetCircleApiService.instance().cancelFeedPrefer(
        PetCircleCancelFeedPreferRequest(
            userFeedId = postsId,
            feedUserId = postsUserId
        )
    )
    val response = call.awaitHiResponse()
    // The check uses the receiver scope's job, so if that scope was cancelled during the await,
    // the callback is skipped.
    if (isActive) { // coroutine still active
        callBack(response.isSuccess, response.msg, response.data)
    }
}
