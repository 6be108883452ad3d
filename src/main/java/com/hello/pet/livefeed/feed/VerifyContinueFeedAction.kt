/*
 * Shows a fixed toast message if the manager has an activity, then always shows the feed result
 * alert with the literal 3, empty strings, the feed type and the current block room data.
 */
package com.hello.pet.livefeed.feed

import com.cytavel.ui.widget.HMUIToast
import kotlinx.coroutines.CoroutineScope

internal class VerifyContinueFeedAction(
    private val manager: PetFeedManager,
    private val feedType: Int
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        manager.getActivity()?.let {
            HMUIToast.toast(it, "爱心币不足")
        }
        manager.showFeedResultAlert(
            3, "", "",
            feedType, manager.blockRoomData, ""
        )
    }
}
