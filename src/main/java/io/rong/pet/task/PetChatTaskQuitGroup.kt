/*
 * Asks the server to remove the user from a group. On a reported success, it deletes the group and
 * its member rows from the local database, clears the group's conversation and messages, and then
 * reports true. An unsuccessful result, null data or a cancelled scope reports false.
 */
package io.rong.pet.task

import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import io.rong.imkit.IMManager
import io.rong.imlib.model.Conversation
import io.rong.pet.net.entity.request.IMQuitGroupRequest
import io.rong.pet.net.service.PetChatApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.quitGroupInternal(
    groupId: String,
    userId: String,
    task: PetChatTask,
    callback: (Boolean) -> Unit
) {
    val request = IMQuitGroupRequest()
    request.groupId = groupId
    request.userId = userId

    val call = PetChatApiService.instance().quitGroupRequest(request)
    val resp = call.awaitHiResponse()
    if (isActive) {
        Logger.debug("IM--> quitGroupRequest resp=${resp}")
        val listBean = resp.data
        // Success is read from the response data's own flag, not resp.isSuccess.
        if (listBean?.success == true){
            try {
                // Remove the group and its members locally, then clear its conversation
                task.dbManager!!.groupDao?.deleteGroup(groupId)
                task.dbManager!!.groupMemberDao?.deleteGroupMember(groupId)
                IMManager.getInstance().clearConversationAndMessage(groupId, Conversation.ConversationType.GROUP)
                callback(true)
            }
            catch (e:Exception){
                Logger.debug(e.message)
            }

        }else{
            callback(false)
        }

    } else {
        callback(false)
    }
}
