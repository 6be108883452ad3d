package com.hello.pet.ui.utils

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.OvershootInterpolator

/**
 * The pop-in of a map info window: it becomes visible and grows from its bottom centre.
 */
object PetMapInfoWindowAnimatorUtils {

    /** Builds and starts the pop-in of [view] over [duration] ms; null when there is no view. */
    fun createAnimator(view: View?, duration: Int): AnimatorSet? = startShowAnimator(view, duration.toLong())

    fun startShowAnimator(view: View?, duration: Long): AnimatorSet? {
        view ?: return null
        view.visibility = View.VISIBLE
        view.post {
            view.pivotX = view.width / 2f
            view.pivotY = view.height.toFloat()
        }
        return AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 0f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 0f, 1f),
                ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)
            )
            this.duration = duration
            interpolator = OvershootInterpolator()
            start()
        }
    }
}
