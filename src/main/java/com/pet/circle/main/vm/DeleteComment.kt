/*
 * Removes a comment from a post and tells the callback only whether the server reported success;
 * the message and data are discarded.
 */
package com.pet.circle.main.vm

import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.circle.main.api.PetCircleApiService
import com.pet.circle.main.entity.PetCircleCancelFeedCommentRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.deleteComment(
    callBack: (
        isSuccess: Boolean
    ) -> Unit,
    commentType: Int,
    commentId: String,
    postsUserId: String,
    postsId: String,
) {
    val call = PetCircleApiService.instance().cancelFeedComment(
        PetCircleCancelFeedCommentRequest().apply {
            this.commentType = commentType
            this.id = commentId
            this.feedUserId = postsUserId
            this.userFeedId = postsId
        }
    )
    val response = call.awaitHiResponse()
    if (isActive) { // coroutine still active
        callBack(response.isSuccess)
    }
}
