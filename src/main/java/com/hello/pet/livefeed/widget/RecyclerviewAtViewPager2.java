/*
 * Touch arbitration for a horizontal RecyclerView inside a vertically scrolling parent. On each
 * touch event it decides, before normal handling, whether the parent may intercept. On down it
 * claims the gesture and, for the list at block position 0, switches off pull-to-refresh through
 * the shared service. On move it compares the horizontal and vertical distance from the down point
 * and lets the parent take over only when this list cannot scroll further that way. Up or cancel
 * releases the parent and switches refresh back on.
 */
package com.hello.pet.livefeed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.hello.pet.livefeed.PetLiveTabServiceInstance;

/**
 * 冲突解决版
 * 一个竖直列表延伸出来的横版推荐列表，需要同时滚动，效果为内部列表滑到头或尾，父List开始上下的滚动效果
 */
public class RecyclerviewAtViewPager2 extends RecyclerView {
    public RecyclerviewAtViewPager2(Context context) {
        super(context);
    }

    public RecyclerviewAtViewPager2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RecyclerviewAtViewPager2(final Context context, final AttributeSet attributeSet, final int defStyle) {
        super(context, attributeSet, defStyle);
    }
    /**
     * Set by the owner through setPositionInBlockList; only the value 0 changes behaviour, adding
     * the refresh toggling and the downward-swipe rule.
     */
    private int positionInBlockList = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                startX = (int)ev.getX();
                startY = (int)ev.getY();
                // Claims the whole gesture up front, so the parent cannot steal the first moves
                // before the direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                if(positionInBlockList  == 0){
                    //如果第一个item中的LIST中是ACTION_DOWN，则停止刷新
                    PetLiveTabServiceInstance.INSTANCE.setRefreshPullEnabled(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Distances are measured from the down point, not from the previous move, so
                // direction is judged on the total drag.
                int endX = (int)ev.getX();
                int endY = (int)ev.getY();
                // Example: down at (100,200), move to (160,210): dx 60 > dy 10, so horizontal;
                // startX - endX = -60 asks whether the list can still scroll toward its start, and
                // the parent may intercept only once it cannot.
                if(Math.abs(endX - startX) > Math.abs(endY - startY)){
                    getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally(startX - endX));
                }else{
                    if(positionInBlockList == 0){
                        //第一个位置：向上滑时按列表能否滚动决定，向下滑时不让父布局拦截
                        if(endY < startY){
                            getParent().requestDisallowInterceptTouchEvent(canScrollVertically(startY - endY));
                        }else{
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }else{
                        getParent().requestDisallowInterceptTouchEvent(canScrollVertically(startY - endY));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Releases the parent on both up and cancel, so a cancelled gesture does not leave
                // interception disabled.
                getParent().requestDisallowInterceptTouchEvent(false);
                // Paired with the down branch; both read positionInBlockList, so changing it
                // mid-gesture could leave refresh disabled.
                if(positionInBlockList  == 0){
                    PetLiveTabServiceInstance.INSTANCE.setRefreshPullEnabled(true);
                }
                break;
        }
        // The base class still handles every event; the decisions above only change whether the
        // parent may intercept.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        // Turns the bottom fading edge off by reporting zero strength.
        return 0.0f;
    }

    /**
     * Written only on ACTION_DOWN and read on each move.
     */
    private int startX;
    private int startY;

    public void setPositionInBlockList(final int positionInBlockList) {
        this.positionInBlockList = positionInBlockList;

    }
}
