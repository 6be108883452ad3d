/*
 * Handles the result of starring a post. On success it runs callBack and then refreshes the item
 * at position with the returned data. On failure it toasts the server message, or a fixed fallback
 * text when that message is null.
 */
package com.pet.circle.main

import com.pet.circle.main.entity.PreferInfo

class StarPostsCallback(
    private val callBack: () -> Unit,
    private val fragment: PetCircleFragment,
    private val position: Int
) : Function3<Boolean, String?, PreferInfo?, Unit> {
    override fun invoke(success: Boolean, resultMsg: String?, data: PreferInfo?) {
        if (success) {
            callBack.invoke()
            fragment.starPostsNotifyItemChanged(position, data)
        } else {
            fragment.toast(resultMsg ?: "网络开小差，请稍后再试")
        }
    }

}
