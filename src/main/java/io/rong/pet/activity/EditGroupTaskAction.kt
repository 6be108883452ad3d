/*
 * Calls startMpassGroupDesPage for the current group with "4", then tracks the edit-task button
 * event.
 */
package io.rong.pet.activity

import io.rong.imkit.utils.ChatUbtUtils

class EditGroupTaskAction(val activity:GroupConversationDetailActivity): ()->Unit {
    override fun invoke() {
        activity.startMpassGroupDesPage(activity.baseContext,activity.mGroupId,"4")
        ChatUbtUtils.trackButtonEditGroupTaskEvent()
    }
}
