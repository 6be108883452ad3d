/*
 * On success it removes the post at position, reports the new list to the circle callback and
 * refreshes the empty view; on failure it toasts the message or a fallback network-error text.
 */
package com.pet.circle.main

internal class PetCircleDeletePostsCallback(
    private val fragment: PetCircleFragment,
    private val position: Int,
) : Function2<Boolean, String?, Unit> {
    override fun invoke(success: Boolean, message: String?) {
        if (success) {
            fragment.adapter.removePosition(position)
            fragment.petCircleCallBack?.getCircleData(fragment.adapter.dataList)
            fragment.showTopicNoEnjoy(fragment.adapter.dataList)
        } else {
            fragment.toast(message ?: "网络开小差，请稍后再试")
        }
    }
}
