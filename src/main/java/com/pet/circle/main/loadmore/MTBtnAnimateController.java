/*
 * Slides a view away and back in response to vertical swipes: dispatchTouchEvent compares the
 * finger's start and end y, a swipe up of more than 50 px animates translationY to targetY, and a
 * swipe down animates it back to 0. Each direction runs a 200 ms ObjectAnimator; the two animators
 * and two end flags are shared so that each direction skips while its own animator runs and
 * cancels the opposite one. Views that are not VISIBLE are not animated.
 */
package com.pet.circle.main.loadmore;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

public class MTBtnAnimateController {

    ObjectAnimator upAnim;
    ObjectAnimator downAnim;
    /**
     * Y of the last ACTION_DOWN, compared on ACTION_UP or ACTION_CANCEL.
     */
    int lastY;

    /**
     * isDownAnimEnd is false while the animator built in onScrollUp runs, and isUpAnimEnd while
     * the one built in onScrollDown runs; their listeners set them on start and end.
     */
    boolean isDownAnimEnd = true;
    boolean isUpAnimEnd = true;
    // 上滑时view的目标位移
    int targetY;
    private final View takePartInTv;

    public MTBtnAnimateController(int translateY, View takePartInTv) {
        this.targetY = translateY;
        this.takePartInTv = takePartInTv;
    }

    public void dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int curY = (int) event.getY();
                // Example: down at y=400 and up at y=300 give lastY - curY = 100 > 50, a swipe up;
                // moves of 50 px or less trigger nothing.
                if (curY - lastY > 50) {
                    //下滑,显示
                    onScrollDown();
                }
                if (lastY - curY > 50) {
                    //上滑,隐藏
                    onScrollUp();
                }
                break;
        }
    }


    public void onScrollUp() {
        if (downAnim != null && downAnim.isStarted()) {//持有的动画,没有执行完.
            return;
        }
        // Cancel a running onScrollDown animation so this one starts from the view's current
        // offset; cancelling also runs its end listener, which resets isUpAnimEnd.
        if (!isUpAnimEnd) {
            if (upAnim != null) {
                upAnim.cancel();
            }
        }
        if (takePartInTv == null || takePartInTv.getVisibility() != View.VISIBLE) {
            return;
        }
        float fromY = takePartInTv.getTranslationY();
        // A view already at targetY is left as it is.
        if (fromY != targetY) {
            if (isDownAnimEnd) {
                ObjectAnimator objectAnimatorOffScreen = ObjectAnimator.ofFloat(takePartInTv, "translationY", fromY, targetY);
                objectAnimatorOffScreen.setDuration(200);
                objectAnimatorOffScreen.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        isDownAnimEnd = false;
                        super.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isDownAnimEnd = true;
                        super.onAnimationEnd(animation);
                    }
                });
                objectAnimatorOffScreen.start();
                downAnim = objectAnimatorOffScreen;
            }

        }
    }

    public void onScrollDown() {
        if (upAnim != null && upAnim.isStarted()) {//持有的动画,没有执行完.
            return;
        }
        //反向动画未结束时先取消
        if (!isDownAnimEnd) {
            if (downAnim != null) {
                downAnim.cancel();
            }
        }
        if (takePartInTv == null || takePartInTv.getVisibility() != View.VISIBLE) {
            return;
        }
        float fromY = takePartInTv.getTranslationY();
        if (fromY != 0 && isUpAnimEnd) {
            ObjectAnimator objectAnimatorOffScreen = ObjectAnimator.ofFloat(takePartInTv, "translationY", fromY, 0);
            objectAnimatorOffScreen.setDuration(200);
            objectAnimatorOffScreen.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isUpAnimEnd = false;
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isUpAnimEnd = true;
                    super.onAnimationEnd(animation);
                }
            });
            objectAnimatorOffScreen.start();
            upAnim = objectAnimatorOffScreen;
        }
    }

    /**
     * Cancels both held animators; their end listeners then mark both directions ended.
     */
    public void onDestroy() {
        if (upAnim != null) {
            upAnim.cancel();
        }
        if (downAnim != null) {
            downAnim.cancel();
        }
    }
}
