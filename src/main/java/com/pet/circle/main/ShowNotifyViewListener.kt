package com.pet.circle.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View

/**
 * Listener of the new-posts banner's slide: the banner is shown while it slides and the
 * listener leaves the animator when the slide ends.
 */
internal class ShowNotifyViewListener(
    private val view: View,
    private val animator: ObjectAnimator
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        animator.removeListener(this)
    }
}
