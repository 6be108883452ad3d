/*
 * Routes an alert's action string: blockConfirm opens a second confirmation alert that blocks the
 * target user, unBlock unblocks at once, and any other string is ignored.
 */
package com.pet.virtual.main

import com.pet.virtual.main.widget.PetUserConfirmBlockAlert

internal class PetUserCenterFragmentAlertClickHandler(private val fragment: PetUserCenterFragment) : (String) -> Unit {
        override fun invoke(it: String) {
            if (it == "blockConfirm") {
                val blockAlert = PetUserConfirmBlockAlert(fragment.activity,fragment.targetUserID,2)
                // The confirm callback gets the alert itself so it can dismiss it before blocking.
                blockAlert.setConfirmCallback(
                    PetUserCenterFragmentBlockClickListener(
                        blockAlert,
                        fragment
                    )
                )
                blockAlert.show()
            } else if (it == "unBlock") {
                fragment.unBlockUser()
            }
        }
    }
