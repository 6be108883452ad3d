/*
 * Runs short scale and fade animations on a View and calls an optional callback when each one
 * ends. The follow pair scales both axes together through an AnimatorSet; the hide variant first
 * waits one second in a coroutine. The alpha pair fades with a single ObjectAnimator. Each
 * listener clears the listeners after calling its end callback.
 */
package com.hello.pet.support.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AnimationUtil {

    /**
     * 显示关注 布局 缩放动画
     */
    fun showFollowAnimaton(view: View, callBack: () -> Unit = {}) {
        // The keyframes 0, 1, 0.8, 1 over 500 ms make the view grow to full size, dip to 80% and
        // settle back at full size. X and Y share the same values, so the view keeps its
        // proportions.
        val scaleXAnimator = ObjectAnimator.ofFloat(view,"scaleX", 0.0F, 1.0f,0.8f,1.0f)
        val scaleYAnimator = ObjectAnimator.ofFloat(view,"scaleY", 0.0F, 1.0f,0.8f,1.0f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleXAnimator,scaleYAnimator)
        animatorSet.duration = 500
        animatorSet.start()
        // callBack runs from onAnimationEnd, and then the listeners are cleared so the set no
        // longer refers to the callback.
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animator: Animator) {
                callBack()
                animatorSet.removeAllListeners()
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
            }

        })
    }

    /**
     * 隐藏关注 布局 缩放动画
     */
    fun hideFollowAnimation(view:View,callBack: () -> Unit = {}) {
        // About 1200 ms pass before callBack runs: a 1000 ms delay plus the 200 ms shrink. The
        // delay runs on the IO dispatcher in GlobalScope, so the caller returns at once and
        // nothing here cancels the pending shrink.
        GlobalScope.launch(Dispatchers.IO) {
            delay(1000L)
            // animators have to run on the main thread
            withContext(Dispatchers.Main){
                // Scale goes from 1 to 0 whatever the view's current scale is, so a view caught
                // mid-animation jumps to full size first.
                val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f)
                val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f)
                val animatorSet = AnimatorSet()
                animatorSet.playTogether(scaleXAnimator,scaleYAnimator)
                animatorSet.duration = 200
                animatorSet.start()
                animatorSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animator: Animator) {
                        callBack()
                        animatorSet.removeAllListeners()
                    }

                    override fun onAnimationCancel(animator: Animator) {
                    }

                    override fun onAnimationRepeat(animator: Animator) {
                    }

                    override fun onAnimationStart(animator: Animator) {
                    }

                })
            }

        }
    }

    fun showViewAlpha(view: View, endCallback: () -> Unit = {}) {
        // The fade-in always starts from alpha 0 and lasts 200 ms. Visibility is left unchanged,
        // so a GONE or INVISIBLE view stays hidden.
        val alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        alpha.duration = 200
        alpha.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animator: Animator) {
                endCallback()
                alpha.removeAllListeners()
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
            }

        })
        alpha.start()
    }

    fun hideViewAlpha(view: View, endCallback: () -> Unit = {}) {
        // The fade-out ends at alpha 0 but leaves visibility unchanged, so the view still takes
        // its layout space and can still receive touches.
        val alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
        alpha.duration = 200
        alpha.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animator: Animator) {
                endCallback()
                alpha.removeAllListeners()
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
            }

        })
        alpha.start()
    }
}
