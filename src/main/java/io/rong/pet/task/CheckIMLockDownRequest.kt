/*
 * Fetches a user's mute or ban status for a chat and hands the whole response to a task run
 * through runOnUIThread. The conversation type picks the scene code sent to the server. After the
 * suspending call, an active scope gets the full response handler, and a cancelled one gets only
 * the message-forwarding error task.
 */
package io.rong.pet.task

import android.app.Activity
import android.text.TextUtils

import com.cytavel.networking.http.core.awaitHiResponse

import io.rong.imlib.model.Conversation
import io.rong.pet.net.entity.request.IMGroupLockDownRequest
import io.rong.pet.net.entity.response.IMLockDownResponse
import io.rong.pet.net.service.PetChatApiService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * @className CheckIMLockDownRequest
 * @description 获取聊天室禁言/封禁信息的请求
 */
suspend fun PetChatTask.checkIMLockDownRequest(
    scope: CoroutineScope,
    userId: String,
    type: Conversation.ConversationType,
    activity: Activity,
    callback: (IMLockDownResponse) -> Unit,
    errorBack: (String) -> Unit
) {
    // An empty user id returns at once, so neither callback fires.
    if (TextUtils.isEmpty(userId)) {
        return
    }
    val request = IMGroupLockDownRequest()
    request.userId = userId
    if (type == Conversation.ConversationType.PRIVATE) {
        request.scene = "5"
    } else {
        request.scene = "4"
    }
    val call = PetChatApiService.instance().checkGroupLockDown(request)
    val resp = call.awaitHiResponse()
    if (scope.isActive) {
        runOnUIThread(LockDownResponseTask(resp, activity, callback, errorBack))
    } else {
        runOnUIThread(LockDownErrorTask(resp, errorBack))
    }
}
