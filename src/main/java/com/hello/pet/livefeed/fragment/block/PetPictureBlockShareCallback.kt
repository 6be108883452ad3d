/*
 * Alert callback for the feed share sheet. Only the group chat action starts a share, passing the
 * room's house and business ids, the user id, fixed type codes and an action that dismisses the
 * alert. Any other action is ignored.
 */
package com.hello.pet.livefeed.fragment.block

import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.PetFeedDynamicShareAlert

import io.rong.imkit.share.PetShareService
import io.rong.imkit.utils.ChatUbtUtils

class PetPictureBlockShareCallback(
    private val fragment: PetPictureBlockFragment,
    private val shareAlert: PetFeedDynamicShareAlert,
) : IPetAlertCallback {

    override fun doAction(action: String, data: Map<String, Any>?): Boolean {
        if (action == "feed.doShareGroupChat") {
            ChatUbtUtils.trackButtonChatShareEvent("1", "1")
            PetShareService().doShare(fragment.context,
                fragment.mBlockRoomData?.catHouseId,
                fragment.fetchUserId(),
                4,
                fragment.mBlockRoomData?.businessId,
                4,
                PetPictureBlockDismissAction(shareAlert))
        }
        // Returns false for every action, including the group chat share it handles.
        return false
    }
}
