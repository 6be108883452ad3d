/*
 * Handles taps in the group member grid by routing to other pages. The add or delete entry opens
 * the user list in edit mode, passing whether the viewer owns the group. A member tap opens that
 * member's page and reports an avatar-click event.
 */
package io.rong.pet.activity

import com.cytavel.router.HelloRouter
import io.rong.imkit.utils.ChatUbtUtils
import io.rong.pet.activity.adapter.GridGroupMemberAdapter
import io.rong.pet.net.entity.response.UserInfo

class MemberItemClickListener(val activity:GroupConversationDetailActivity):GridGroupMemberAdapter.OnItemClickedListener {

    override fun onDeleteMemberClicked(isAdd: Boolean) {
        HelloRouter.createPathRequest(activity,"/pet/user/list")
            .putExtra("groupId", activity.mGroupId)
            .putExtra("EDIT_MODE", 1)
            .putExtra("is_group_owner", activity.mIsGroupOwner)
            .start()
    }

    override fun onMemberClicked(groupMember: UserInfo?) {
        HelloRouter.createPathRequest(activity, "/pet/minePage")
            .putExtra("userId", groupMember?.userId)
            .start()


        // The first event argument is "2" when the tapped member is the current user and "1"
        // otherwise; a null mUserId always counts as another user.
        if(activity.mUserId != null && activity.mUserId == groupMember?.userId){
            // 群成员点击自己头像进入自己主页事件上报 
            ChatUbtUtils.trackButtonClickAvatarEvent(
                "2",
                groupMember?.userId,
                "2"
            )

        }else{
            // 群成员点击他人头像进入他人主页事件上报
            ChatUbtUtils.trackButtonClickAvatarEvent(
                "1",
                groupMember?.userId,
                "2"
            )
        }
    }
}
