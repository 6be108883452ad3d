/*
 * Handles the result of a like request that is reported as a cancel. Success plays the like Lottie
 * with false on the operation bar's like icon and animation views, and failure shows a toast.
 */
package com.hello.pet.livefeed.fragment.block

import android.view.View
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.PetBlockFeedStarEntity

internal class LikeClickHandler(
    private val fragment: PetVideoBlockFragment
) : (Boolean, String?, List<PetBlockFeedStarEntity>?) -> Unit {

    override fun invoke(success: Boolean, message: String?, data: List<PetBlockFeedStarEntity>?) {
        if (success) {
            // Leaves the prefer and count updates to LikeCancelHandler, which is handed to
            // showLikeLottie.
            fragment.viewModel.showLikeLottie(
                    false,
                    fragment.mRootView.findViewById<View>(R.id.include_video_operation)
                            .findViewById(R.id.iv_like),
                    fragment.mRootView.findViewById<View>(R.id.include_video_operation)
                            .findViewById(R.id.lav_like),
                    LikeCancelHandler(fragment)
            )
            fragment.clickLikeTrack("cancel")
        } else {
            // Uses a fixed network-error text when the server sends no message.
            fragment.toast(message ?: "网络开小差，请稍后再试")
        }
    }
}
