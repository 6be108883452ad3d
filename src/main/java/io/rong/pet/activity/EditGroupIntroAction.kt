/*
 * Calls startMpassGroupDesPage for the current group with "2", then tracks the edit-intro button
 * event.
 */
package io.rong.pet.activity

import io.rong.imkit.utils.ChatUbtUtils

class EditGroupIntroAction(val activity:GroupConversationDetailActivity):()->Unit {
    override fun invoke() {
        activity.startMpassGroupDesPage(activity.baseContext,activity.mGroupId,"2")
        ChatUbtUtils.trackButtonEditGroupIntroEvent()
    }
}
