/*
 * Refreshes the IM kit's cached info for one group. It builds a group-list request holding a
 * single id and skips it when RequestCache declines the URL and body pair. If the scope is still
 * active after the await, each returned group is written to SharedPreferences and to IMManager's
 * group cache. Nothing is reported to a caller, and failures only reach the debug log.
 */
package io.rong.pet.task

import android.net.Uri
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.userbundle.business.versionupdate.util.SPUtils
import io.rong.imkit.IMManager
import io.rong.pet.net.entity.request.IMGroupListRequest
import io.rong.pet.net.service.PetChatApiService
import io.rong.pet.util.request.cache.RequestCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal class PetChatTaskDoGroupRequest(
        val groupId: String,
        val task: PetChatTask
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val request = IMGroupListRequest()
        val groupIds = mutableListOf<String>()
        groupIds.add(groupId)
        request.groupIds = groupIds
        // The key is the annotated URL plus request.toString(), so repeated refreshes of the same
        // group id may stop here.
        if (!RequestCache.shouldProceed(task.getUrlByAnnotation(request, ""), request.toString())) {
            return
        }
        val req = PetChatApiService.instance()
                .getIMGroupList(request)
        val resp = req.awaitHiResponse()
        if (!scope.isActive){
            return
        }

        try {

            Logger.debug("IM--> refreshGroupList resp=${resp}")
            // resp.isSuccess is not checked; any response that carries data is processed.
            resp.data?.let {
                if (it != null && it.list != null) {
                    it.list!!.forEach {
                        // The announcement flag is stored before the null checks below, so it uses
                        // groupId as the server sent it.
                        SPUtils.put(task.context, it.groupId, it.hasNewAnnouncement)
                        if (it.groupId == null) it.groupId = ""
                        if (it.groupName == null) it.groupName = ""
                        if (it.avatar == null) it.avatar = ""
                        // Missing fields are first replaced by empty strings, so an absent avatar
                        // reaches the cache as Uri.parse("").
                        IMManager.getInstance()
                                .updateGroupInfoCache(it.groupId, it.groupName,
                                        Uri.parse(it.avatar), "")
                    }
                }
            }
        } catch (e: Exception) {
            // An exception skips the remaining groups in the list and is only logged.
            Logger.debug(e.message)
        }
    }

}
