/*
 * Handles a follow request's result. On success it marks the detail data as followed, sets the
 * follow button's background to the followed icon and plays the follow animation on that button.
 * On failure it shows the message as a toast.
 */
package com.hello.pet.livefeed.fragment.block

import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.hello.pet.R
import com.hello.pet.support.utils.AnimationUtil

class PetPictureBlockFollowCallback(
    private val fragment: PetPictureBlockFragment,
) : (Boolean, String?, Any?) -> Unit {

    override fun invoke(
        success: Boolean,
        msg: String?,
        response: Any?,
    ) {
        if (success) {
            fragment.mDetailData?.followFlag = true
            // With no context, such as when the fragment is detached, the icon is not swapped but
            // the animation below still runs.
            fragment.context?.let {
                fragment.mRootView.findViewById<View>(R.id.include_pic_operation)
                    .findViewById<ImageView>(R.id.iv_follow)
                    .background =
                    ContextCompat.getDrawable(it, R.drawable.pet_block_follow_icon)
            }
            AnimationUtil.showFollowAnimaton(
                fragment.mRootView.findViewById<View>(R.id.include_pic_operation)
                    .findViewById<ImageView>(R.id.iv_follow)
            )
        } else {
            fragment.toast(msg)
        }
    }
}
