/*
 * Asks the server whether a user may create a group and routes the outcome to tasks run through
 * runOnUIThread. After the suspending call returns, two checks pick one of three tasks: the
 * scope's state first, then the response's success flag. Success delivers the parsed data to the
 * callback. Failure and a cancelled scope both deliver only the server message.
 */
package io.rong.pet.task

import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger

import io.rong.pet.net.entity.request.IMCheckCreateGroupRequest
import io.rong.pet.net.entity.response.IMCreateGroupResponse
import io.rong.pet.net.service.PetChatApiService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * @className CheckCanCreateGroupRequest
 * @description 检测是否可以创建小队的请求
 */
suspend fun PetChatTask.checkCanCreateGroupRequest(
    scope: CoroutineScope,
    userId: String,
    callback: (IMCreateGroupResponse) -> Unit,
    errorBack: (String) -> Unit
) {
    val request = IMCheckCreateGroupRequest(userId)
    val call = PetChatApiService.instance().checkCreateGroup(request)
    val resp = call.awaitHiResponse()
    if (scope.isActive) {
        Logger.debug("IM--> resp=$resp")
        if (resp.isSuccess) {
            // A successful response without data calls neither callback.
            resp.data?.let {
                runOnUIThread(CheckCanCreateGroupSuccessTask(callback, it))
            }
        } else {
            runOnUIThread(CheckCanCreateGroupErrorTask(resp, errorBack))
        }
    } else {
        runOnUIThread(CheckCanCreateGroupInactiveErrorTask(resp, errorBack))
    }
}
