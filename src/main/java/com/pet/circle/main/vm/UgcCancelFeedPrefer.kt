/*
 * Withdraws a like on a post, identified by its post id and author id. It reports the success
 * flag, the server message and the returned PreferInfo through callBack. If the scope is cancelled
 * during the request, the callback is never invoked.
 */
package com.pet.circle.main.vm

import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.circle.main.api.PetCircleApiService
import com.pet.circle.main.entity.PetCircleCancelFeedPreferRequest
import com.pet.circle.main.entity.PreferInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * Description: 点赞取消文章
 */
suspend fun CoroutineScope.ugcCancelFeedPrefer(
    postsId: String,
    postsUserId: String,
    callBack: (isSuccess: Boolean, message: String, data: PreferInfo?) -> Unit
) {
    val request = PetCircleCancelFeedPreferRequest(postsId, postsUserId)
    val hiResponse =
        PetCircleApiService.instance().ugcCancelFeedPrefer(request = request).awaitHiResponse()
    if (isActive) {
        callBack(hiResponse.isSuccess(), hiResponse.msg, hiResponse.data)
    }
}
