/*
 * Sends a prefer request for a post and passes the outcome and returned star list to the callback;
 * it mirrors cancelFeedPrefer, with the same argument mapping.
 */
package com.pet.circle.main.vm

import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.circle.main.api.PetCircleApiService
import com.pet.circle.main.entity.PetCircleFeedPreferRequest
import com.pet.circle.main.entity.PetCircleFeedStarEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.createFeedPrefer(
    postsId: String,
    postsUserId: String,
    callBack: (
        isSuccess: Boolean,
        errorMsg: String,
        entity: List<PetCircleFeedStarEntity>?
    ) -> Unit,
) {
    val call = PetCircleApiService.instance().createFeedPrefer(
        PetCircleFeedPreferRequest(
            userFeedId = postsId,
            feedUserId = postsUserId
        )
    )
    val response = call.awaitHiResponse()
    if (isActive) { // coroutine still active
        callBack(response.isSuccess, response.msg, response.data)
    }
}
