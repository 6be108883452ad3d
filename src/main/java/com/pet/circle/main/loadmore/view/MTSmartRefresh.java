/*
 * Wraps the third-party pull-to-refresh layout so that callers learn how far the header or footer
 * has been pulled, and so that it can be driven through the IRefreshLayoutAdapter interface. The
 * constructor installs MTRefreshKernel. On each spinner move, that kernel compares the offset
 * before and after the move and reports the header or footer distance to moveListener. Touch
 * events are first handed to the optional animateController and then to the layout. The adapter
 * methods each forward to the matching layout call and return this so calls can be chained.
 */
package com.pet.circle.main.loadmore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pet.circle.main.loadmore.MTBtnAnimateController;
import com.pet.circle.main.loadmore.core.ILoadMoreListenerAdapter;
import com.pet.circle.main.loadmore.core.IRefreshLayoutAdapter;
import com.pet.circle.main.loadmore.core.IRefreshListenerAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 可回调头部/底部移动距离的刷新控件
 */
public class MTSmartRefresh extends SmartRefreshLayout implements IRefreshLayoutAdapter {

    /**
     * Optional; when set, it sees every touch event before the layout handles it.
     */
    MTBtnAnimateController animateController;
    /**
     * Receives pull distances from MTRefreshKernel; null means moves are not reported.
     */
    RefreshMoveListener moveListener;

    public interface RefreshMoveListener {
        void onMoveRefreshView(int distance);
    }

    /**
     * Kernel that lets the layout move as usual and then reports the resulting header or footer
     * displacement.
     */
    public class MTRefreshKernel extends SmartRefreshLayout.RefreshKernelImpl {
        @Override
        public RefreshKernel moveSpinner(int spinner, boolean isDragging) {
            // The offset must be read before super moves it, because the callback fires only when
            // the move actually changed mSpinner.
            int old = mSpinner;
            super.moveSpinner(spinner, isDragging);
            // Also runs when the new target is negative but the old offset was positive, so a jump
            // from 50 straight to -30 still reports the header going back to 0.
            if (spinner >= 0 || old > 0) {
                //下拉方向：位移变化时回调头部移动距离
                if (mRefreshHeader != null) {
                    // Clamps the header distance at 0, so a target of -30 is reported as 0 and a
                    // target of 80 as 80.
                    int offset = Math.max(spinner, 0);
                    // While refresh is disabled, distances are still reported during the finish
                    // bounce-back, as long as the user is not dragging.
                    if (isEnableRefreshOrLoadMore(mEnableRefresh) || (mState == RefreshState.RefreshFinish && !isDragging)) {
                        if (old != mSpinner) {
                            onMoveSpinner(offset);
                        }
                    }
                }
            }
            // A spinner of 0 meets both this and the header condition, so a return to 0 can reach
            // the listener from either branch.
            if (spinner <= 0 || old < 0) {
                //上拉方向：位移变化时回调底部移动距离
                if (mRefreshFooter != null) {
                    // The footer distance is the pulled-up amount as a positive number: a spinner
                    // of -120 gives 120, and any positive spinner gives 0.
                    int offset = -Math.min(spinner, 0);
                    if (isEnableRefreshOrLoadMore(mEnableLoadMore) || (mState == RefreshState.LoadFinish && !isDragging)) {
                        if (old != mSpinner) {
                            onMoveSpinner(offset);
                        }
                    }
                }
            }
            return this;
        }

        private void onMoveSpinner(int dis) {
            if (null != moveListener) {
                moveListener.onMoveRefreshView(dis);
            }
        }
    }

    public MTSmartRefresh(Context context) {
        this(context, null);
    }

    public MTSmartRefresh(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * After super returns, mKernel is replaced with MTRefreshKernel, and only from then on are
     * moves reported to moveListener.
     */
    public MTSmartRefresh(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //重写Kernel
        mKernel = new MTRefreshKernel();
    }

    public void setMoveListener(RefreshMoveListener moveListener1) {
        moveListener = moveListener1;
    }

    public void setAnimateController(MTBtnAnimateController animateController) {
        this.animateController = animateController;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (animateController != null) {
            animateController.dispatchTouchEvent(ev);
        }
        // An exception thrown by the layout's own handling is caught here and the event is
        // reported as not consumed.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public IRefreshLayoutAdapter autoAdapterRefresh() {
        autoRefresh();
        return this;
    }

    @Override
    public IRefreshLayoutAdapter setAdapterEnableFooterFollowWhenLoadFinished(boolean f) {
        setEnableFooterFollowWhenLoadFinished(f);
        return this;
    }

    @Override
    public MTSmartRefresh setRefreshListenerAdapter(IRefreshListenerAdapter r) {
        // Wraps r so that it receives this layout rather than the library's RefreshLayout
        // argument; a null r only fails once a refresh fires.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                r.onRefresh(MTSmartRefresh.this);
            }
        });
        return this;
    }

    @Override
    public MTSmartRefresh setLoadMoreListenerAdapter(ILoadMoreListenerAdapter r) {
        // Same wrapping as setRefreshListenerAdapter, applied to load-more.
        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                r.onLoadMore(MTSmartRefresh.this);
            }
        });
        return this;
    }

    @Override
    public IRefreshLayoutAdapter finishAdapterRefresh() {
        finishRefresh();
        return this;
    }

    @Override
    public IRefreshLayoutAdapter finishAdapterLoadMoreWithNoMoreData() {
        finishLoadMoreWithNoMoreData();
        return this;
    }

    @Override
    public IRefreshLayoutAdapter finishAdapterLoadMore() {
        finishLoadMore();
        return this;
    }

    @Override
    public IRefreshLayoutAdapter setAdapterNoMoreData(boolean b) {
        setNoMoreData(b);
        return this;
    }

    @Override
    public IRefreshLayoutAdapter setAdapterEnableLoadMore(boolean b) {
        setEnableLoadMore(b);
        return this;
    }

    @Override
    public IRefreshLayoutAdapter setAdapterEnableAutoLoadMore(boolean b) {
        setEnableAutoLoadMore(b);
        return this;
    }

    @Override
    public IRefreshLayoutAdapter setAdapterEnableRefresh(boolean b) {
        setEnableRefresh(b);
        return this;
    }

}
