/*
 * Shares a business object into a group chat in three steps. getShareMessage fetches the share
 * card from the app server off the main thread. groupShareList shows the user's group
 * conversations in a dialog, and send posts the card as a ShareLinkMessage to the group picked.
 * doShare chains the first two steps, while groupShareList can also be called directly with a card
 * already in hand. Failures at each step end in a toast, and onShared runs only after a successful
 * send.
 */
package io.rong.imkit.share

import android.app.Activity
import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.cytavel.networking.http.core.awaitHiResponse
import com.hello.pet.livefeed.repo.request.PetShareLinkRequest
import io.rong.imkit.conversationlist.viewmodel.ConversationListViewModel
import io.rong.imkit.share.entity.PetVideoGetShareLinkResponse
import io.rong.imkit.share.message.ShareLinkMessage
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imkit.userinfo.model.GroupUserInfo
import io.rong.imlib.model.Group
import io.rong.imlib.model.UserInfo
import io.rong.pet.net.service.PetChatApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shares a live room, cat house or post into one of the user's group chats: gets the share card
 * (pet.user.app.facade.getShareLink), lets the user pick a group and sends the card there as a
 * ShareLinkMessage.
 */
class PetShareService {

    /** The share card of a business object; [callback] gets null when it cannot be had. */
    fun getShareMessage(
        context: Context?,
        catHouseId: String?,
        userId: String?,
        sceneId: Int,
        businessId: String?,
        groupShareSourceType: Int,
        callback: (PetVideoGetShareLinkResponse?) -> Unit
    ) {
        // Runs in GlobalScope on the main dispatcher, so the callback is invoked on the main
        // thread and is not tied to any screen's lifecycle.
        GlobalScope.launch(Dispatchers.Main) {
            // A thrown error, an unsuccessful response and a success with no data all give null to
            // the callback.
            val data = try {
                withContext(Dispatchers.IO) {
                    PetChatApiService.instance()
                        .petVidioGetShareLink(PetShareLinkRequest(catHouseId, userId, sceneId, businessId))
                        .awaitHiResponse().let { if (it.isSuccess) it.data else null }
                }
            } catch (e: Exception) {
                null
            }
            callback(data)
        }
    }

    /** Gets the share card, then lets the user send it to a group; [onShared] runs once sent. */
    fun doShare(
        context: Context?,
        catHouseId: String?,
        userId: String?,
        sceneId: Int,
        businessId: String?,
        groupShareSourceType: Int,
        onShared: () -> Unit
    ) {
        // A context that is not an Activity ends the call silently, with no request and no toast.
        val activity = context as? Activity ?: return
        getShareMessage(context, catHouseId, userId, sceneId, businessId, groupShareSourceType) { card ->
            if (card == null) {
                Toast.makeText(activity, "网络开小差，请稍后再试", Toast.LENGTH_SHORT).show()
            } else {
                groupShareList(activity, card, groupShareSourceType, onShared)
            }
        }
    }

    /** Lists the user's group chats; the one picked receives the card. */
    @JvmOverloads
    fun groupShareList(activity: Activity?, card: PetVideoGetShareLinkResponse, groupShareSourceType: Int, onShared: (() -> Unit)? = null) {
        activity ?: return
        // Only conversations of GROUP type held by the client are listed.
        RongIMClient.getInstance().getConversationList(object : RongIMClient.ResultCallback<List<Conversation>>() {
            override fun onSuccess(groups: List<Conversation>) {
                // The reply is dropped once the activity is finishing, so no toast or dialog is
                // shown on it.
                if (activity.isFinishing) return
                if (groups.isEmpty()) {
                    Toast.makeText(activity, "抱歉，你当前没有群可分享的哦", Toast.LENGTH_SHORT).show()
                    return
                }
                // a group's name not cached yet is asked of the pet server and shows once it answers
                val names = ArrayList<String>()
                // The adapter wraps the same names list, so replacing an entry and notifying
                // refreshes the open dialog.
                val adapter = ArrayAdapter(activity, android.R.layout.select_dialog_item, names)
                val observer = object : RongUserInfoManager.UserDataObserver {
                    override fun onUserUpdate(info: UserInfo) {}
                    override fun onGroupUpdate(group: Group) {
                        // Matches by target id. A group not in the list gives -1, which the
                        // indices check skips.
                        val i = groups.indexOfFirst { it.targetId == group.id }
                        activity.runOnUiThread { if (i in names.indices) names[i] = group.name; adapter.notifyDataSetChanged() }
                    }
                    override fun onGroupUserInfoUpdate(groupUserInfo: GroupUserInfo) {}
                }
                RongUserInfoManager.getInstance().addUserDataObserver(observer)
                // Names follow the order of groups, so the dialog position which maps straight
                // back to groups[which]. Each name falls back from cached group info to the
                // conversation title and then to the target id.
                groups.mapTo(names) {
                    RongUserInfoManager.getInstance().getGroupInfo(it.targetId)?.name ?: it.conversationTitle ?: it.targetId
                }
                // The observer added above is removed when the dialog is dismissed, which also
                // happens after a pick.
                AlertDialog.Builder(activity)
                    .setTitle("分享到群聊")
                    .setAdapter(adapter) { dialog, which ->
                        dialog.dismiss()
                        send(activity, groups[which].targetId, card, groupShareSourceType, onShared)
                    }
                    .setOnDismissListener { RongUserInfoManager.getInstance().removeUserDataObserver(observer) }
                    .show()
            }

            override fun onError(e: RongIMClient.ErrorCode?) {
                if (activity.isFinishing) return
                Toast.makeText(activity, "网络开小差，请稍后再试", Toast.LENGTH_SHORT).show()
            }
        }, Conversation.ConversationType.GROUP)
    }

    private fun send(activity: Activity, groupId: String, card: PetVideoGetShareLinkResponse, sourceType: Int, onShared: (() -> Unit)?) {
        // The card's title, cover, url, icon and name become the message content.
        val content = ShareLinkMessage.obtain(card.title, card.coverImage, card.url, card.icon, card.name)
        // Push content and push data are passed as null.
        RongIMClient.getInstance().sendMessage(
            Message.obtain(groupId, Conversation.ConversationType.GROUP, content), null, null,
            object : RongIMClient.ISendMessageCallback {
                override fun onAttached(message: Message) {}

                override fun onSuccess(message: Message) {
                    // Sets the view model's shared flag before the toast and onShared.
                    ConversationListViewModel.setShareMessage(true)
                    Toast.makeText(activity, "已分享成功", Toast.LENGTH_SHORT).show()
                    onShared?.invoke()
                }

                override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                    // A failed send only shows a toast; onShared is not called.
                    Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show()
                }
            })
    }
}
