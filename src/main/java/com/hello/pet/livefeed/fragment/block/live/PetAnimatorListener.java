package com.hello.pet.livefeed.fragment.block.live;

import android.animation.Animator;

/**
 * An {@link Animator.AnimatorListener} whose callbacks all default to doing nothing, so a caller
 * overrides only the ones it needs.
 */
public interface PetAnimatorListener extends Animator.AnimatorListener {
    @Override
    default void onAnimationStart(Animator animation) {
    }

    @Override
    default void onAnimationEnd(Animator animation) {
    }

    @Override
    default void onAnimationCancel(Animator animation) {
    }

    @Override
    default void onAnimationRepeat(Animator animation) {
    }
}
