/*
 * Handles the answer to the feed-success alert. Confirming plays the success effect and tracks the
 * success page. Dismissing tracks a page-out and may show the invite-share alert. Both paths read
 * the manager's room data and the feed result's scene; a null result or a missing scene is sent as
 * the text "null".
 */
package com.hello.pet.livefeed.feed

import android.app.Activity
import com.hello.pet.livefeed.utils.PetFeedUbtUtils
import com.hello.pet.support.manager.PetEquityInviteShareManager

internal class FeedSuccessAlertCallback(
    private val manager: PetFeedManager,
    private val activity: Activity,
    private val feedResult: Map<String, Any?>?,
) : (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        if (confirmed) {
            manager.showFeedSuccessEffect(activity, feedResult)
            val roomData = manager.blockRoomData
            PetFeedUbtUtils.trackFeedSucceedPage(
                roomData?.catHouseDetail?.supportFreezeDrying,
                feedResult?.get("scene").toString(),
            )
        } else {
            val roomData = manager.blockRoomData
            PetFeedUbtUtils.trackFeedPageOut(
                roomData?.catHouseDetail?.supportFreezeDrying,
                feedResult?.get("scene").toString(),
            )
            // The flag skips the invite alert for one dismissal and is then cleared, so the next
            // dismissal shows the alert.
            if (manager.isUserOperated) {
                manager.isUserOperated = false
            } else {
                PetEquityInviteShareManager.showAlert(activity, manager)
            }
        }
    }
}
