/*
 * Handles the result of a follow request. On success it marks the fragment's detail data as
 * followed, swaps the follow button's background and plays the follow animation. On failure it
 * shows the message as a toast.
 */
package com.hello.pet.livefeed.fragment.block

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.hello.pet.R
import com.hello.pet.support.utils.AnimationUtil

internal class FollowResultHandler(
    private val fragment: PetVideoBlockFragment
) : (Boolean, String?, Any?) -> Unit {

    override fun invoke(success: Boolean, message: String?, data: Any?) {
        if (success) {
            // Has no effect when mDetailData is null, but the view changes below still run.
            fragment.mDetailData?.followFlag = true
            // The drawable swap needs a context, so it is skipped when context is null, while the
            // animation after it runs regardless.
            fragment.context?.let {
                (fragment.mRootView.findViewById<View>(R.id.include_video_operation)
                    .findViewById<ImageView>(R.id.iv_follow)).background =
                    ContextCompat.getDrawable(it, R.drawable.pet_block_follow_icon)
            }
            AnimationUtil.showFollowAnimaton(
                    fragment.mRootView.findViewById<View>(R.id.include_video_operation)
                            .findViewById<ImageView>(R.id.iv_follow)
            )
        } else {
            fragment.toast(message)
        }
    }
}
