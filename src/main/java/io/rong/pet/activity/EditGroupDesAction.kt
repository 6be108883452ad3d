/*
 * Calls the activity's startMpassGroupDesPage for the current group with "3".
 */
package io.rong.pet.activity

class EditGroupDesAction(val activity:GroupConversationDetailActivity): ()->Unit {
    override fun invoke() {
        activity.startMpassGroupDesPage(activity.baseContext,activity.mGroupId,"3")
    }
}
