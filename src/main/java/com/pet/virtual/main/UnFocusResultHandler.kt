/*
 * Finishes an unfollow request by dismissing the confirm alert and hiding the loading state. On
 * success it also refreshes the user info with cache off and delay 500. When a context is present,
 * it notifies that the target user is no longer followed.
 */
package com.pet.virtual.main

import com.hello.pet.support.servicemanager.PetServiceResult
import com.pet.circle.main.utils.PetCircleEvent
import com.pet.virtual.main.widget.PetUserConfirmBlockAlert

class UnFocusResultHandler(
    private val alert: PetUserConfirmBlockAlert,
    private val fragment: PetUserCenterFragment
) : (PetServiceResult) -> Unit {

    override fun invoke(it: PetServiceResult) {
        alert.dismiss()
        if (it.isSuccess) {
            fragment.updateUserInfo(cache = false, delay = 500)
            fragment.context?.let { ctx ->
                PetCircleEvent.notifyFollowStatus(
                    context = ctx,
                    userId = fragment.targetUserID,
                    followFlag = false
                )
            }
        }
        fragment.hideLoading()
    }
}
