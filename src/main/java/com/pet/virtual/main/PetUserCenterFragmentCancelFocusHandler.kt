/*
 * Completes an unfollow request by dismissing the alert, hiding loading and hiding the
 * recommendation view on both success and failure. Only on success does it refresh user info after
 * a 500 delay and broadcast that the target user is no longer followed.
 */
package com.pet.virtual.main

import android.view.View
import com.hello.pet.support.servicemanager.PetServiceResult
import com.pet.circle.main.utils.PetCircleEvent
import com.pet.virtual.main.widget.PetUserConfirmBlockAlert

internal class PetUserCenterFragmentCancelFocusHandler(private val blockAlert: PetUserConfirmBlockAlert,private val fragment: PetUserCenterFragment) : (PetServiceResult) -> Unit {
            override fun invoke(it: PetServiceResult) {
                    blockAlert.dismiss()
                    if (it.isSuccess) {
                        fragment.updateUserInfo(delay = 500)
                        // The broadcast needs a context, so it is skipped if the fragment is
                        // detached.
                        fragment.context?.let { it1 ->
                            PetCircleEvent.notifyFollowStatus(
                                it1,
                                fragment.targetUserID,
                                false
                            )
                        }
                    }
                    fragment.hideLoading()
                    fragment.recommendView?.setViewVisibility(View.GONE)
            }
        }
