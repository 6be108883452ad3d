/*
 * Handles share-alert actions for the video block fragment. Only the "feed.doShareGroupChat"
 * action starts a tracked group-chat share of the current room, and the alert is dismissed from
 * the share completion callback. Every action returns false, including the one it handles.
 */
package com.hello.pet.livefeed.fragment.block

import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.PetFeedDynamicShareAlert

import io.rong.imkit.share.PetShareService
import io.rong.imkit.utils.ChatUbtUtils

import kotlin.jvm.internal.Ref

class PetVideoBlockFragmentShareCallback(
    private val fragment: PetVideoBlockFragment,
    private val shareAlert: Ref.ObjectRef<PetFeedDynamicShareAlert>,
) : IPetAlertCallback {
    override fun doAction(action: String, data: Map<String, Any>?): Boolean {
        if (action == "feed.doShareGroupChat") {
            ChatUbtUtils.trackButtonChatShareEvent("1", "2")
            PetShareService().doShare(
                fragment.context,
                fragment.mBlockRoomData?.catHouseId,
                fragment.fetchUserId(),
                4,
                fragment.mBlockRoomData?.businessId,
                4,
            ) {
                // The alert is read through the Ref when the share completes, so it can be
                // assigned after this callback is built.
                shareAlert.element.dismiss()
            }
        }
        return false
    }
}
