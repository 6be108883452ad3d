/*
 * Opens the bind-cat-house route for the activity's current group, passing mGroupId as the groupId
 * extra.
 */
package io.rong.pet.activity

import com.cytavel.router.HelloRouter

class BindCatHouseAction(val activity:GroupConversationDetailActivity):()->Unit {
    override fun invoke() {
        HelloRouter.createPathRequest(activity.baseContext, "/pet/chat/bindCatHouse")
            .putExtra("groupId", activity.mGroupId)
            .start()
    }
}
