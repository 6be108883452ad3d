/*
 * Builds a group-list request for the given ids and skips it when RequestCache says not to proceed
 * for the same url and body; otherwise it awaits the HTTP response. If the coroutine scope is
 * still active, the result is posted to the UI thread through task. Non-null data goes to
 * callback, and a failed response sends its message to errorback.
 */
package io.rong.pet.task

import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import io.rong.pet.net.entity.request.IMGroupListRequest
import io.rong.pet.net.entity.response.IMGroupListResponse
import io.rong.pet.net.service.PetChatApiService
import io.rong.pet.util.request.cache.RequestCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.fetchGroupInfo(
    groupIdList: List<String>,
    task: PetChatTask,
    errorback: (String)->Unit,
    callback: (IMGroupListResponse<Any>)->Unit
) {
    val request = IMGroupListRequest()
    request.groupIds = groupIdList
    // The request's string form is the body key checked together with the url.
    val sb = request.toString()
    val url = task.getUrlByAnnotation(request, "")
    // Skip the request when the same one is already pending
    if (!RequestCache.shouldProceed(url, sb)) {
        return
    }
    val call = PetChatApiService.instance().getIMGroupList(request)
    val resp = call.awaitHiResponse()
    if (isActive) {
        Logger.debug("IM--> getGroupInfo resp=${resp}")
        task.runOnUIThread {
            if (resp.isSuccess) {
                val listBean =
                    resp.data
                // A successful response with null data calls neither callback.
                listBean?.let {
                    callback(it)
                }
            } else {
                errorback(resp.msg)
            }
        }
    }
}
