/*
 * Runs an X scale and a Y scale animation together on one view and calls an optional callback when
 * the set ends. Because there is no JvmOverloads, Java callers must pass all eight arguments, with
 * onEnd as a Kotlin function or null.
 */
package com.hello.pet.support.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.view.View

/** Scales a view from one size to another and then runs [onEnd]. */
object PetAnimationHelper {
    @JvmStatic
    fun animateView(
        view: View?,
        fromScaleX: Float,
        toScaleX: Float,
        fromScaleY: Float,
        toScaleY: Float,
        duration: Long,
        interpolator: TimeInterpolator?,
        onEnd: (() -> Unit)? = null,
    ) {
        // With a null view nothing animates and onEnd is never called.
        if (view == null) return
        val set = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(view, View.SCALE_X, fromScaleX, toScaleX),
            ObjectAnimator.ofFloat(view, View.SCALE_Y, fromScaleY, toScaleY),
        )
        set.duration = duration
        // Without an interpolator the set keeps its default easing.
        if (interpolator != null) set.interpolator = interpolator
        set.addListener(object : AnimatorListenerAdapter() {
            // This fires after a cancel too, so onEnd runs whether or not the scale finished.
            override fun onAnimationEnd(animation: Animator) {
                onEnd?.invoke()
            }
        })
        set.start()
    }
}
