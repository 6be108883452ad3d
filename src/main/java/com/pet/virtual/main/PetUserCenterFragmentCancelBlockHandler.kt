/*
 * Handles an alert action by showing loading and asking the relation service to unfollow the
 * target user; the string is not checked, so every call starts the request.
 */
package com.pet.virtual.main

import com.pet.virtual.main.widget.PetUserConfirmBlockAlert

internal class PetUserCenterFragmentCancelBlockHandler(private val fragment: PetUserCenterFragment,private val blockAlert: PetUserConfirmBlockAlert) : (String) -> Unit {
                override fun invoke(it: String) {
                    fragment.showLoading()
                    // The result handler gets the alert so it can dismiss it when the request
                    // finishes.
                    fragment.userRelativeDataService.cancelFocusUser(
                        fragment.targetUserID,
                        PetUserCenterFragmentCancelFocusHandler(
                            blockAlert,
                            fragment
                        )
                    )
                }
            }
