/*
 * Refreshes the IM kit's cached profile of one user. It fetches the profile with a system-user
 * request and turns any null fields into empty strings. It then reads a locally stored alias
 * through task.dbManager and passes both to IMManager's user cache. RequestCache can skip the
 * request, and an inactive scope after the await drops the result.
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

internal class PetChatTaskDoPrivateRequest(
        val userId: String,
        val task: PetChatTask
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val request = IMSystemRequest()
        request.userId = userId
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

                if (it.userId == null) it.userId = ""
                if (it.name == null) it.name = ""
                if (it.portraitUri == null) it.portraitUri = ""
                if (it.extra == null) it.extra = ""
                // If dbManager or userDao is null, or no row exists, alia stays null and the cache
                // is updated without an alias.
                val userDao = task.dbManager?.userDao
                var alia: String? = null
                // The alias is looked up by the requested userId, while the cache entry is keyed
                // by the id in the response.
                val user = userDao?.getUserByIdSync(userId)
                if (user != null) {
                    alia = user.alias
                }
                // extra is blanked above but not passed here; the last argument is always the
                // empty string.
                IMManager.getInstance()
                        .updateUserInfoCache(it.userId, it.name, Uri.parse(it.portraitUri), alia, "")

            }
        } catch (e: Exception) {
            // Exceptions, including any from the synchronous database read, are only logged.
            Logger.debug(e.message)
        }
    }

}
