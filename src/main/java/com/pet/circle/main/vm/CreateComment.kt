/*
 * Posts the comment request to the API unchanged and passes success, message and raw response data
 * to the callback.
 */
package com.pet.circle.main.vm

import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.circle.main.api.PetCircleApiService
import com.pet.circle.main.entity.PetCircleCreateFeedCommentRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.createComment(
    request: PetCircleCreateFeedCommentRequest,
    callBack: (
        isSuccess: Boolean,
        errorMsg: String,
        entity: Any?
    ) -> Unit,
) {
    val call = PetCircleApiService.instance().createFeedComment(request)
    val response = call.awaitHiResponse()
    // The callback runs only while the receiver scope is active; otherwise the result is dropped.
    if (isActive) { // coroutine still active
        callBack(response.isSuccess, response.msg, response.data)
    }
}
