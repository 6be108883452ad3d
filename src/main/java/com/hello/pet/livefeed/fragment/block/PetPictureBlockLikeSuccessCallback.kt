/*
 * Handles a like request's result: on success the fragment updates its like status and tracks a
 * "success" click; on failure a toast shows the message or a fixed fallback text.
 */
package com.hello.pet.livefeed.fragment.block

import com.hello.pet.livefeed.repo.response.PetBlockFeedStarEntity

class PetPictureBlockLikeSuccessCallback(private val fragment: PetPictureBlockFragment) :
    (Boolean, String?, List<PetBlockFeedStarEntity>?) -> Unit {

    override fun invoke(
        success: Boolean,
        msg: String?,
        response: List<PetBlockFeedStarEntity>?,
    ) {
        if (success) {
            fragment.setLikeStatus()
            fragment.clickLikeTrack("success")
        } else {
            fragment.toast(msg ?: "网络开小差，请稍后再试")
        }
    }

}
