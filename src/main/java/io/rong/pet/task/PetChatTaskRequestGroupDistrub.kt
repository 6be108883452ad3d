/*
 * Sends one user's group do-not-disturb flag to the server and reports through callback whether
 * the server answered with true.
 */
package io.rong.pet.task

import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import io.rong.pet.net.entity.request.IMGroupDistrubRequest
import io.rong.pet.net.service.PetChatApiService
import kotlinx.coroutines.isActive
import kotlin.coroutines.coroutineContext

suspend fun PetChatTask.requestGroupDistrub(groupId: String, userId: String, noDistrub: Boolean, callback: (Boolean) -> Unit) {
    val req = IMGroupDistrubRequest()
    req.groupId = groupId
    req.userId = userId
    req.noDisturb = noDistrub
    val resp = PetChatApiService.instance().setGroupDisturb(req).awaitHiResponse()
    // On cancellation, callback is never called, so a caller waiting on it gets no answer.
    if (!coroutineContext.isActive) {
        return
    }
    Logger.debug("IM--> requestGroupDistrub resp=$resp")
    // Only data equal to true counts as success; false and null both report false.
    if (resp.data == true) {
        callback(true)
    } else {
        callback(false)
    }
}
