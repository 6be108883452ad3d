/*
 * Slides a view vertically by its own height over 400 ms, either down out of place or up into
 * place. Both animations keep the end position after they finish, so a view slid down stays
 * shifted until another animation moves it. Only the downward slide reports its end, through an
 * optional listener.
 */
package com.hello.pet.support.card

import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

object PetDialogAnimationUtil {
    fun slideToDown(view: View, listener: AnimationEndListener?) {
        // The Y delta runs from 0 to 1.0 of the view's own height, so a 600 px tall view ends 600
        // px lower.
        val animation: Animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f
        )
        animation.duration = 400
        animation.fillAfter = true
        animation.isFillEnabled = true
        view.startAnimation(animation)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // The listener is nullable, so callers that pass null get a plain slide with no
                // end callback.
                listener?.onEnd()
            }
            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    fun slideToUp(view: View) {
        // The upward slide is the reverse: it starts one own height below and ends at the view's
        // normal position.
        val animation: Animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        )
        animation.duration = 400
        animation.fillAfter = true
        animation.isFillEnabled = true
        view.startAnimation(animation)
    }

    interface AnimationEndListener {
        fun onEnd()
    }
}
