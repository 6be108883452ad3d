/*
 * Fetches one group by id and delivers it two ways: to callback and as a value posted to
 * task.groupInfoLiveData. The request passes through the same RequestCache gate and scope check as
 * the group refresh. A failed response sends its message to errorback.
 */
package io.rong.pet.task

import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import io.rong.pet.net.entity.request.IMGroupListRequest
import io.rong.pet.net.entity.response.GroupInfo
import io.rong.pet.net.service.PetChatApiService
import io.rong.pet.util.request.cache.RequestCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal class PetChatTaskGetSingleGroupInfo(
        val groupId: String,
        val task: PetChatTask,
        val errorback: (String) -> Unit,
        val callback:(GroupInfo)-> Unit) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val request = IMGroupListRequest()
        val groupids = mutableListOf<String>()
        groupids.add(groupId)
        request.groupIds = groupids
        // When RequestCache declines, invoke returns without calling callback or errorback, so the
        // caller gets no reply.
        if (!RequestCache.shouldProceed(task.getUrlByAnnotation(request, ""), request.toString())) {
            return
        }
        val req = PetChatApiService.instance()
                .getIMGroupList(request)
        val resp = req.awaitHiResponse()
        // A cancelled scope also returns without calling either callback.
        if (!scope.isActive){
            return
        }
        Logger.debug("IM--> getGroupInfo resp=${resp}")
        if (resp.isSuccess) {
            resp.data?.let {
                if (it != null && it.list != null) {
                    // only the first group in the list is delivered
                    it.list!!.forEach {
                        callback(it)
                        task.groupInfoLiveData.postValue(it)
                        // This non-local return exits invoke after the first element; an empty
                        // list reaches neither callback.
                        return
                    }
                }
            }
        } else {
            errorback(resp.msg)
        }

    }

}
