/*
 * Handles a like request result. Success updates the fragment's like state and sends a success
 * track event, while failure toasts the server message or a fixed network-error text.
 */
package com.hello.pet.livefeed.fragment.block

import com.hello.pet.livefeed.repo.response.PetBlockFeedStarEntity

internal class LikeSuccessHandler(
    private val fragment: PetVideoBlockFragment
) : (Boolean, String?, List<PetBlockFeedStarEntity>?) -> Unit {

    override fun invoke(success: Boolean, message: String?, data: List<PetBlockFeedStarEntity>?) {
        if (success) {
            fragment.setLikeStatus()
            fragment.clickLikeTrack("success")
        } else {
            fragment.toast(message ?: "网络开小差，请稍后再试")
        }
    }
}
