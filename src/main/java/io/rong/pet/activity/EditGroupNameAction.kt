/*
 * Calls startMpassGroupDesPage for the current group with "1", then tracks the edit-name button
 * event.
 */
package io.rong.pet.activity

import io.rong.imkit.utils.ChatUbtUtils

class EditGroupNameAction(val activity:GroupConversationDetailActivity):()->Unit {
    override fun invoke() {
        activity.startMpassGroupDesPage(activity.baseContext,activity.mGroupId,"1")
        ChatUbtUtils.trackButtonEditGroupNameEvent()
    }
}
