package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/** Stand-in (SmartRefreshLayout 1.x): base of header/footer views, with do-nothing callbacks. */
public abstract class InternalAbstract extends RelativeLayout {
    /**
     * Unlike the library's base class, which can wrap another view and forward these callbacks to
     * it, this stub wraps nothing, and each callback below acts on this view alone.
     */
    protected RefreshKernel mRefreshKernel;
    protected SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;

    protected InternalAbstract(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getView() { return this; }

    public SpinnerStyle getSpinnerStyle() { return mSpinnerStyle; }

    public void setPrimaryColors(int... colors) {
        if (colors != null && colors.length > 0) setBackgroundColor(colors[0]);
    }

    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) { mRefreshKernel = kernel; }

    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) { }

    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) { }

    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) { }

    public int onFinish(RefreshLayout refreshLayout, boolean success) { return 300; }

    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) { }

    public boolean setNoMoreData(boolean noMoreData) { return false; }
}
