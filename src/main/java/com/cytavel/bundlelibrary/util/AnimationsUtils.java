/*
 * Static helpers for view animations: a tween animation with an end callback, and frame animations
 * set as a view background. Also a polling loop that asks a callback whether to continue, once per
 * full frame cycle, and a pass-through to MyAnimationDrawable for manual playback.
 */
package com.cytavel.bundlelibrary.util;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.cytavel.bundlelibrary.business.view.MyAnimationDrawable;

public class AnimationsUtils {

    public interface Callback {
        void onAnimationFinished(Animation animation);
    }

    public static void playAnimation(View rootView, int animRes, final Callback callback) {
        Animation anim = AnimationUtils.loadAnimation(rootView.getContext(), animRes);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A null callback is allowed, and the end event is then ignored.
                if (callback != null) {
                    callback.onAnimationFinished(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rootView.startAnimation(anim);
    }

    public static void clearAnimation(View rootView) {
        rootView.clearAnimation();
    }

    public static void startBackgroundAnimation(View rootView, int drawable) {
        rootView.setBackgroundResource(drawable);
        // The background resource must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable anim = (AnimationDrawable) rootView.getBackground();
        anim.start();
    }

    public interface FrameCallback {
        boolean shouldContinue();
    }

    public static void startFrameAnimationWithCallback(View rootView, int drawable, final FrameCallback callback) {
        rootView.setBackgroundResource(drawable);
        AnimationDrawable anim = (AnimationDrawable) rootView.getBackground();
        anim.start();
        // Sum of all frame durations: for example, frames of 100, 100 and 200 ms give a 400 ms
        // cycle, which becomes the polling interval.
        long totalDuration = 0;
        for (int i = 0; i < anim.getNumberOfFrames(); ++i) {
            totalDuration += anim.getDuration(i);
        }

        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one.
        final Handler h = new Handler();
        postFrameCallback(h, totalDuration, callback);
    }

    /**
     * First asks the callback after one duration, then reposts itself each time shouldContinue
     * returns true and stops at the first false. The callback must not be null, and this method
     * never stops the drawable itself.
     */
    public static void postFrameCallback(final Handler handler, final long duration, final FrameCallback callback) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback.shouldContinue()) {
                    postFrameCallback(handler, duration, callback);
                }
            }
        }, duration);
    }

    public static void playManualAnimation(ImageView target, MyAnimationDrawable helper, int id, final FrameCallback callback) {
        helper.animateRawManuallyFromXML(id, target,
                null, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.shouldContinue();
                        }
                    }
                });
    }

    public static void clearBackground(ImageView target) {
        // Resource id 0 removes the background, which also drops any frame animation set by the
        // methods above.
        target.setBackgroundResource(0);
    }

}
