/*
 * Fetches a system-user record and registers it in IMManager's group cache rather than the user
 * cache. The user id becomes the group id, the name becomes the group name, the portrait becomes
 * the avatar, and extra becomes the last argument. As in the other refresh tasks, RequestCache can
 * skip the call and an inactive scope discards the response.
 */
package io.rong.pet.task

import android.net.Uri
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import io.rong.imkit.IMManager
import io.rong.pet.net.entity.request.IMSystemRequest
import io.rong.pet.net.entity.response.IMGroupSystemResponse
import io.rong.pet.net.service.PetChatApiService
import io.rong.pet.util.request.cache.RequestCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal class PetChatTaskDoSystemRequest(
        val userId: String,
        val task: PetChatTask
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val request = IMSystemRequest()
        request.userId = userId
        // PetChatTaskDoPrivateRequest builds the same request type with the same userId, so the
        // two may share one cache key.
        if (!RequestCache.shouldProceed(task.getUrlByAnnotation(request, ""), request.toString())) {
            return
        }
        val req = PetChatApiService.instance()
                .getIMSystemUser(request)
        val resp: HiResponse<IMGroupSystemResponse> = req.awaitHiResponse()
        if (!scope.isActive){
            return
        }
        try {
            Logger.debug("IM--> refreshSystemUser resp=${resp}")
            resp.data?.let {
                // Null fields become empty strings, so it.extra.toString() yields "" rather than
                // the text "null".
                if (it.userId == null) it.userId = ""
                if (it.name == null) it.name = ""
                if (it.portraitUri == null) it.portraitUri = ""
                if (it.extra == null) it.extra = ""
                IMManager.getInstance()
                        .updateGroupInfoCache(it.userId, it.name,
                                Uri.parse(it.portraitUri), it.extra.toString())
            }
        } catch (e: Exception) {
            // Exceptions from parsing or the cache update are only logged, and the caller is not
            // told.
            Logger.debug(e.message)
        }
    }

}
