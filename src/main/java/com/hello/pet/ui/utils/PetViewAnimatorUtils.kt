package com.hello.pet.ui.utils

import android.animation.ValueAnimator
import android.view.View

/**
 * Show/hide animations of small overlay views.
 */
object PetViewAnimatorUtils {

    /**
     * An animator (not started) that fades and stretches [view] in from its left edge when [show],
     * or out when not; the view is made visible at the start of showing and gone at the end of hiding.
     */
    fun createShowHideAnimator(view: View?, duration: Long, show: Boolean): ValueAnimator {
        val animator = if (show) ValueAnimator.ofFloat(0f, 1f) else ValueAnimator.ofFloat(1f, 0f)
        animator.duration = duration
        animator.addUpdateListener {
            val v = it.animatedValue as Float
            view?.apply {
                if (show && visibility != View.VISIBLE) visibility = View.VISIBLE
                pivotX = 0f
                scaleX = v
                alpha = v
                if (!show && it.animatedFraction >= 1f) visibility = View.GONE
            }
        }
        return animator
    }
}
