/*
 * Sends userId's do-not-disturb flag toward relateUserId to the private-disturb endpoint and
 * reports through callback whether the server answered with true.
 */
package io.rong.pet.task

import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import io.rong.pet.net.entity.request.IMPrivateDisturbRequest
import io.rong.pet.net.service.PetChatApiService
import kotlinx.coroutines.isActive
import kotlin.coroutines.coroutineContext

suspend fun PetChatTask.requestPrivateDisturb(relateUserId: String, userId: String, noDisturb: Boolean, callback: (Boolean) -> Unit) {
    val req = IMPrivateDisturbRequest()
    req.relateUserId = relateUserId
    req.userId = userId
    req.noDisturb = noDisturb
    val resp = PetChatApiService.instance().setPrivateDisturb(req).awaitHiResponse()
    // Returning here leaves callback uncalled, so a cancelled request reports neither outcome.
    if (!coroutineContext.isActive) {
        return
    }
    Logger.debug("IM--> requestPrivateDisturb resp=$resp")
    // data must be exactly true; a null or false value both map to false.
    if (resp.data == true) {
        callback(true)
    } else {
        callback(false)
    }
}
