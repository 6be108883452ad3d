/*
 * Completes a follow request. On success it broadcasts that the target user is now followed,
 * refreshes user info with no delay and, outside host mode, loads recommendations for that user.
 * Loading is hidden on both success and failure.
 */
package com.pet.virtual.main

import com.hello.pet.support.servicemanager.PetServiceResult
import com.pet.circle.main.utils.PetCircleEvent

internal class PetUserCenterFragmentFollowResultHandler(private val fragment: PetUserCenterFragment): (PetServiceResult) -> Unit {
                override fun invoke(it: PetServiceResult) {
                    if (it.isSuccess) {
                        // Skipped when the fragment has no context.
                        fragment.context?.let { it1 ->
                            PetCircleEvent.notifyFollowStatus(
                                it1,
                                fragment.targetUserID,
                                true
                            )
                        }
                        fragment.updateUserInfo()
                        if (!fragment.isHostMode) {
                            fragment.recommendView?.initRecommendView(
                                fragment.activity,
                                fragment,
                                fragment.targetUserID
                            )
                        }
                    }
                    fragment.hideLoading()
                }
            }
