/*
 * Handles the result of removing a star from a post. On success it runs callBack and notifies the
 * adapter about the item at position. On failure it toasts resultMsg, or the fixed fallback text
 * when resultMsg is null.
 */
package com.pet.circle.main

import com.pet.circle.main.entity.PreferInfo

class UnStarPostsCallback(
    private val callBack: () -> Unit,
    private val fragment: PetCircleFragment,
    private val position: Int
) : Function3<Boolean, String?, PreferInfo?, Unit> {
    override fun invoke(success: Boolean, resultMsg: String?, data: PreferInfo?) {
        if (success) {
            callBack.invoke()
            // Instead of a plain refresh, it passes an UnStarPostsItemUpdater as the change
            // payload, which carries the position and the returned PreferInfo.
            fragment.adapter.notifyItemChanged(position, UnStarPostsItemUpdater(fragment, position, data))
        } else {
            fragment.toast(resultMsg ?: "网络开小差，请稍后再试")
        }
    }
}
