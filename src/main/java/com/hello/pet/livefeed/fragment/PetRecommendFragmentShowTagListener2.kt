/*
 * Animation listener that tells PetLiveTabServiceInstance the tag is shown once the animation
 * ends. Start, repeat and cancel only defer to the interface defaults.
 */
package com.hello.pet.livefeed.fragment

import android.animation.Animator

import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.livefeed.fragment.block.live.PetAnimatorListener

class PetRecommendFragmentShowTagListener2() : PetAnimatorListener {
    override fun onAnimationCancel(animation: Animator?) {
        super.onAnimationCancel(animation)
    }

    override fun onAnimationRepeat(animation: Animator?) {
        super.onAnimationRepeat(animation)
    }

    override fun onAnimationStart(animation: Animator?) {
        super.onAnimationStart(animation)
    }

    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
        // Runs after the default end handling.
        PetLiveTabServiceInstance.notifyTagShow(true)
    }
}
