/*
 * Handles an unlike request's result. On success it plays the like animation through the view
 * model and records a "cancel" click. On failure it shows the message, or a fixed network-error
 * text when the message is null.
 */
package com.hello.pet.livefeed.fragment.block

import android.view.View
import android.widget.ImageView

import com.airbnb.lottie.LottieAnimationView
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.PetBlockFeedStarEntity

class PetPictureBlockLikeCallback(private val fragment: PetPictureBlockFragment) :
    (Boolean, String?, List<PetBlockFeedStarEntity>?) -> Unit {

    override fun invoke(
        success: Boolean,
        msg: String?,
        response: List<PetBlockFeedStarEntity>?,
    ) {
        if (success) {
            // The unlike action passed last updates the local feed data, so the like state and
            // count change only through this animation call.
            fragment.viewModel.showLikeLottie(false,
                fragment.mRootView.findViewById<View>(R.id.include_pic_operation)
                    .findViewById<ImageView>(R.id.iv_like),
                fragment.mRootView.findViewById<View>(R.id.include_pic_operation)
                    .findViewById<LottieAnimationView>(R.id.lav_like),
                PetPictureBlockUnlikeAction(fragment))
            fragment.clickLikeTrack("cancel")
        } else {
            fragment.toast(msg ?: "网络开小差，请稍后再试")
        }
    }

}
