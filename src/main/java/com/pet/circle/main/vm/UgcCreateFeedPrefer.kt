/*
 * Likes a post, identified by its post id and author id. Success and failure both arrive through
 * callBack, with the server message and any PreferInfo. If the scope is cancelled while awaiting,
 * the callback is skipped entirely.
 */
package com.pet.circle.main.vm

import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.circle.main.api.PetCircleApiService
import com.pet.circle.main.entity.PetCircleFeedPreferRequest
import com.pet.circle.main.entity.PreferInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * Description: 点赞发文章
 */
suspend fun CoroutineScope.ugcCreateFeedPrefer(
    postsId: String,
    postsUserId: String,
    callBack: (isSuccess: Boolean, message: String, data: PreferInfo?) -> Unit
) {
    val request = PetCircleFeedPreferRequest(postsId, postsUserId)
    val hiResponse =
        PetCircleApiService.instance().ugcCreateFeedPrefer(request = request).awaitHiResponse()
    if (isActive) {
        callBack(hiResponse.isSuccess(), hiResponse.msg, hiResponse.data)
    }
}
