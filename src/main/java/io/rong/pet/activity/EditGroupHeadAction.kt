/*
 * Records a click event for editing the group head, then opens the avatar route with the group id,
 * owner id and name, and the current portrait uri.
 */
package io.rong.pet.activity

import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.router.HelloRouter

class EditGroupHeadAction(val activity:GroupConversationDetailActivity):()->Unit {
    override fun invoke() {
        PetUbt.trackClickHash(
            PetClickEvent(
                "miaowa_app_chatgroup_groupdetail_edithead",
                "miaowa_app_chatgroup_groupdetail"
            ),
            hashMapOf<String, String>()
        )

    // The activity is stored in the static groupConversationDetailActivity field before the route
    // starts.
    GroupConversationDetailActivity.groupConversationDetailActivity = activity
    HelloRouter.createPathRequest(activity, "/pet/chat/avater")
        .putExtra("GROUP_ID", "${activity.mGroupId}")
        .putExtra("OPERATE_ID", "${activity.mOwnerId}")
        .putExtra("OPERATE_NAME", activity.mOwnerName)
        .putExtra("PORTRAIT_URI", activity.portraitUri)
        .start()
}
}
