/*
 * Imitates the pull-to-refresh layout with plain touch interception and a spinner offset; unlike
 * SmartRefreshLayout 1.x it has no nested scrolling, reads none of the library's own XML
 * attributes and ignores the header and footer spinner style, always translating them with the
 * spinner.
 */
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout; only 2.x under another
 * package is served). Pull the content down at its top to refresh, up at its bottom (or scroll to
 * the bottom) to load more; the header/footer views follow the drag and show the state.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    protected RefreshKernel mKernel = new RefreshKernelImpl();
    protected RefreshInternal mRefreshHeader;
    protected RefreshInternal mRefreshFooter;
    protected View mRefreshContent;
    protected RefreshState mState = RefreshState.None;
    protected int mSpinner;
    protected boolean mEnableRefresh = true;
    protected boolean mEnableLoadMore = false;
    protected boolean mEnableAutoLoadMore = true;
    protected boolean mEnableOverScrollDrag = false;
    protected boolean mEnableOverScrollBounce = true;
    protected boolean mEnableHeaderTranslationContent = true;
    protected boolean mEnableFooterFollowWhenLoadFinished = false;
    protected boolean mFooterNoMoreData;
    protected float mHeaderTriggerRate = 1f;
    protected float mFooterTriggerRate = 1f;
    protected float mHeaderMaxDragRate = 2.5f;
    protected float mDragRate = 0.5f;
    protected OnRefreshListener mRefreshListener;
    protected OnLoadMoreListener mLoadMoreListener;
    protected OnMultiPurposeListener mOnMultiPurposeListener;

    private final int mTouchSlop;
    private final int mDefaultSize;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) { this(context, null); }

    public SmartRefreshLayout(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultSize = (int) (60 * getResources().getDisplayMetrics().density);
    }

    /** The kernel: moves the spinner and sets states; subclasses may replace it. */
    public class RefreshKernelImpl implements RefreshKernel {
        @Override
        public RefreshLayout getRefreshLayout() { return SmartRefreshLayout.this; }

        @Override
        public RefreshKernel moveSpinner(int spinner, boolean isDragging) {
            if (mSpinner == spinner && !isDragging) return this;
            mSpinner = spinner;
            applySpinner(isDragging);
            return this;
        }

        @Override
        public RefreshKernel setState(RefreshState state) {
            notifyStateChanged(state);
            return this;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Any number of children is accepted here, and all but header and footer are laid out at
        // the top left; SmartRefreshLayout 1.x throws when it holds more than three.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mRefreshHeader == null) mRefreshHeader = (RefreshInternal) child;
            else if (child instanceof RefreshFooter && mRefreshFooter == null) mRefreshFooter = (RefreshInternal) child;
            else if (mRefreshContent == null) mRefreshContent = child;
        }
        watchContentScroll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRefreshContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != viewOf(mRefreshHeader) && child != viewOf(mRefreshFooter)) { mRefreshContent = child; break; }
            }
            watchContentScroll();
        }
        // Falls back to ClassicsHeader and ClassicsFooter here; SmartRefreshLayout 1.x uses its
        // static default creators, which give BezierRadarHeader and BallPulseFooter unless the app
        // sets its own.
        if (mRefreshHeader == null) setRefreshHeader(new ClassicsHeader(getContext()));
        if (mRefreshFooter == null) setRefreshFooter(new ClassicsFooter(getContext()));
    }

    private static View viewOf(RefreshInternal internal) { return internal == null ? null : internal.getView(); }

    private void watchContentScroll() {
        if (mRefreshContent == null) return;
        mRefreshContent.setOnScrollChangeListener((v, x, y, ox, oy) -> {
            if (mEnableLoadMore && mEnableAutoLoadMore && !mFooterNoMoreData && mState == RefreshState.None
                    && !v.canScrollVertically(1) && v.canScrollVertically(-1)) {
                autoLoadMore();
            }
        });
    }

    private int headerHeight() {
        View v = viewOf(mRefreshHeader);
        return v != null && v.getMeasuredHeight() > 0 ? v.getMeasuredHeight() : mDefaultSize;
    }

    private int footerHeight() {
        View v = viewOf(mRefreshFooter);
        return v != null && v.getMeasuredHeight() > 0 ? v.getMeasuredHeight() : mDefaultSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int maxW = 0;
        int maxH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (child == viewOf(mRefreshHeader) || child == viewOf(mRefreshFooter)) {
                LayoutParams lp = child.getLayoutParams();
                int hSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(mDefaultSize, MeasureSpec.AT_MOST);
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hSpec);
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                LayoutParams lp = child.getLayoutParams();
                if (lp != null && lp.height == LayoutParams.MATCH_PARENT || lp != null && lp.width == LayoutParams.MATCH_PARENT) {
                    child.measure(lp.width == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                            lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
                }
                maxW = Math.max(maxW, child.getMeasuredWidth());
                maxH = Math.max(maxH, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(resolveSize(maxW, widthMeasureSpec), resolveSize(maxH, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int ch = child.getMeasuredHeight();
            if (child == viewOf(mRefreshHeader)) child.layout(0, -ch, w, 0);
            else if (child == viewOf(mRefreshFooter)) child.layout(0, h, w, h + ch);
            else child.layout(0, 0, child.getMeasuredWidth(), ch);
        }
        if (mRefreshHeader != null) mRefreshHeader.onInitialized(mKernel, headerHeight(), (int) (headerHeight() * mHeaderMaxDragRate));
        // The footer's maximum drag also uses mHeaderMaxDragRate here, while SmartRefreshLayout
        // keeps a separate footer max drag rate with its own setter.
        if (mRefreshFooter != null) mRefreshFooter.onInitialized(mKernel, footerHeight(), (int) (footerHeight() * mHeaderMaxDragRate));
    }

    /** Moves header, content and footer by the spinner and tells the header/footer and listener. */
    protected void applySpinner(boolean isDragging) {
        int spinner = mSpinner;
        View header = viewOf(mRefreshHeader);
        View footer = viewOf(mRefreshFooter);
        if (header != null) header.setTranslationY(Math.max(spinner, 0));
        if (footer != null) footer.setTranslationY(Math.min(spinner, 0));
        if (mRefreshContent != null) {
            boolean move = spinner > 0 ? mEnableHeaderTranslationContent : spinner < 0;
            mRefreshContent.setTranslationY(move ? spinner : 0);
        }
        if (spinner >= 0 && mRefreshHeader != null) {
            int hh = headerHeight();
            int max = (int) (hh * mHeaderMaxDragRate);
            mRefreshHeader.onMoving(isDragging, spinner * 1f / hh, spinner, hh, max);
            if (mOnMultiPurposeListener != null && mRefreshHeader instanceof RefreshHeader) {
                mOnMultiPurposeListener.onHeaderMoving((RefreshHeader) mRefreshHeader, isDragging, spinner * 1f / hh, spinner, hh, max);
            }
        }
        if (spinner <= 0 && mRefreshFooter != null) {
            int fh = footerHeight();
            int max = (int) (fh * mHeaderMaxDragRate);
            mRefreshFooter.onMoving(isDragging, -spinner * 1f / fh, -spinner, fh, max);
            if (mOnMultiPurposeListener != null && mRefreshFooter instanceof RefreshFooter) {
                mOnMultiPurposeListener.onFooterMoving((RefreshFooter) mRefreshFooter, isDragging, -spinner * 1f / fh, -spinner, fh, max);
            }
        }
    }

    protected void notifyStateChanged(RefreshState state) {
        RefreshState old = mState;
        if (old == state) return;
        mState = state;
        if (mRefreshHeader != null) mRefreshHeader.onStateChanged(this, old, state);
        if (mRefreshFooter != null) mRefreshFooter.onStateChanged(this, old, state);
        if (mOnMultiPurposeListener != null) mOnMultiPurposeListener.onStateChanged(this, old, state);
    }

    protected boolean isEnableRefreshOrLoadMore(boolean enable) {
        return enable;
    }

    private void animSpinner(int to, Runnable end) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofInt(mSpinner, to);
        // Fixed duration here, whereas SmartRefreshLayout takes the rebound duration from
        // setReboundDuration.
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(a -> mKernel.moveSpinner((Integer) a.getAnimatedValue(), false));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) { cancelled = true; }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                if (!cancelled && end != null) end.run();
            }
        });
        mAnimator.start();
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop && canDrag(dy)) {
                    mDragging = true;
                    mLastY = ev.getY();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private boolean canDrag(float dy) {
        if (mState != RefreshState.None && !mState.isHeader() && !mState.isFooter()) return false;
        if (mState == RefreshState.Refreshing || mState == RefreshState.Loading) return false;
        if (dy > 0) {
            return isEnableRefreshOrLoadMore(mEnableRefresh) && (mRefreshContent == null || !canScrollUp(mRefreshContent, mDownX, mDownY));
        }
        return isEnableRefreshOrLoadMore(mEnableLoadMore) && !mFooterNoMoreData
                && (mRefreshContent == null || !mRefreshContent.canScrollVertically(1));
    }

    /**
     * Whether view (the point in its own coordinates; the content sits at 0, 0) can scroll up: it can, or a child
     * sits scrolled above its top (a collapsed app bar in a coordinator; not a nested refresh layout's header), or
     * the child under the point can.
     */
    private static boolean canScrollUp(View view, float x, float y) {
        if (view.canScrollVertically(-1)) return true;
        if (!(view instanceof ViewGroup)) return false;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == VISIBLE && child.getTop() < 0 && !(group instanceof SmartRefreshLayout)) return true;
        }
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
            float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
            if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()) {
                return canScrollUp(child, cx, cy);
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    float dy = ev.getY() - mDownY;
                    if (Math.abs(dy) <= mTouchSlop || !canDrag(dy)) return true;
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The drag maps linearly to the spinner and stops dead at the max drag height;
                // SmartRefreshLayout damps the drag so the spinner slows as it nears that height.
                int spinner = (int) ((ev.getY() - mDownY) * mDragRate);
                if (spinner > 0) {
                    spinner = Math.min(spinner, (int) (headerHeight() * mHeaderMaxDragRate));
                    mKernel.setState(spinner >= headerHeight() * mHeaderTriggerRate ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else if (spinner < 0) {
                    spinner = Math.max(spinner, -(int) (footerHeight() * mHeaderMaxDragRate));
                    mKernel.setState(-spinner >= footerHeight() * mFooterTriggerRate ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                }
                mKernel.moveSpinner(spinner, true);
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private void release() {
        if (mState == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (mState == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else {
            animSpinner(0, () -> mKernel.setState(RefreshState.None));
        }
    }

    private void startRefresh() {
        mKernel.setState(RefreshState.Refreshing);
        int hh = headerHeight();
        if (mRefreshHeader != null) {
            mRefreshHeader.onReleased(this, hh, (int) (hh * mHeaderMaxDragRate));
            mRefreshHeader.onStartAnimator(this, hh, (int) (hh * mHeaderMaxDragRate));
        }
        animSpinner(hh, null);
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
        if (mOnMultiPurposeListener != null) mOnMultiPurposeListener.onRefresh(this);
    }

    private void startLoadMore() {
        mKernel.setState(RefreshState.Loading);
        int fh = footerHeight();
        if (mRefreshFooter != null) {
            mRefreshFooter.onReleased(this, fh, (int) (fh * mHeaderMaxDragRate));
            mRefreshFooter.onStartAnimator(this, fh, (int) (fh * mHeaderMaxDragRate));
        }
        animSpinner(-fh, null);
        if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
        if (mOnMultiPurposeListener != null) mOnMultiPurposeListener.onLoadMore(this);
    }

    // ---- RefreshLayout ----

    @Override
    public ViewGroup getLayout() { return this; }

    @Override
    public RefreshState getState() { return mState; }

    @Override
    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        View old = viewOf(mRefreshHeader);
        if (old != null) removeView(old);
        mRefreshHeader = header;
        if (header != null && header.getView().getParent() == null) {
            addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        View old = viewOf(mRefreshFooter);
        if (old != null) removeView(old);
        mRefreshFooter = footer;
        if (footer != null) {
            if (footer.getView().getParent() == null) {
                addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            footer.setNoMoreData(mFooterNoMoreData);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) { mEnableRefresh = enabled; return this; }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) { mEnableLoadMore = enabled; return this; }

    @Override
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) { mEnableAutoLoadMore = enabled; return this; }

    /**
     * This flag and the bounce flag below are stored but never read here, unlike
     * SmartRefreshLayout, which uses them for over-scroll dragging and for the bounce after a
     * fling.
     */
    @Override
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) { mEnableOverScrollDrag = enabled; return this; }

    @Override
    public SmartRefreshLayout setEnableOverScrollBounce(boolean enabled) { mEnableOverScrollBounce = enabled; return this; }

    @Override
    public SmartRefreshLayout setEnableHeaderTranslationContent(boolean enabled) { mEnableHeaderTranslationContent = enabled; return this; }

    @Override
    public SmartRefreshLayout setEnableFooterFollowWhenLoadFinished(boolean enabled) { mEnableFooterFollowWhenLoadFinished = enabled; return this; }

    @Override
    public SmartRefreshLayout setHeaderTriggerRate(float rate) { mHeaderTriggerRate = rate; return this; }

    @Override
    public SmartRefreshLayout setFooterTriggerRate(float rate) { mFooterTriggerRate = rate; return this; }

    @Override
    public SmartRefreshLayout setHeaderMaxDragRate(float rate) { mHeaderMaxDragRate = rate; return this; }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) { mRefreshListener = listener; return this; }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        // A listener turns load-more on here even after setEnableLoadMore(false);
        // SmartRefreshLayout leaves it off once load-more was set by hand.
        mEnableLoadMore = mEnableLoadMore || listener != null;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    @Override
    public SmartRefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) { mOnMultiPurposeListener = listener; return this; }

    /**
     * Finishes with no delay here; SmartRefreshLayout's no-argument form waits until the refresh
     * has been open for a short minimum time.
     */
    @Override
    public SmartRefreshLayout finishRefresh() { return finishRefresh(0, true); }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) { return finishRefresh(delayed, true); }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) { return finishRefresh(0, success); }

    public SmartRefreshLayout finishRefresh(int delayed, boolean success) {
        postDelayed(() -> {
            if (mState != RefreshState.Refreshing) return;
            int show = mRefreshHeader != null ? mRefreshHeader.onFinish(this, success) : 0;
            if (mOnMultiPurposeListener != null && mRefreshHeader instanceof RefreshHeader) {
                mOnMultiPurposeListener.onHeaderFinish((RefreshHeader) mRefreshHeader, success);
            }
            mKernel.setState(RefreshState.RefreshFinish);
            postDelayed(() -> animSpinner(0, () -> mKernel.setState(RefreshState.None)), Math.max(show, 0));
        }, Math.max(delayed, 0));
        return this;
    }

    /**
     * Finishes with no delay here; SmartRefreshLayout's no-argument form waits until loading has
     * been shown for a short minimum time.
     */
    @Override
    public SmartRefreshLayout finishLoadMore() { return finishLoadMore(0, true, false); }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed) { return finishLoadMore(delayed, true, false); }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) { return finishLoadMore(0, success, false); }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() { return finishLoadMore(0, true, true); }

    public SmartRefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        postDelayed(() -> {
            if (noMoreData) setNoMoreData(true);
            if (mState != RefreshState.Loading) return;
            int show = mRefreshFooter != null ? mRefreshFooter.onFinish(this, success) : 0;
            if (mOnMultiPurposeListener != null && mRefreshFooter instanceof RefreshFooter) {
                mOnMultiPurposeListener.onFooterFinish((RefreshFooter) mRefreshFooter, success);
            }
            mKernel.setState(RefreshState.LoadFinish);
            int target = mFooterNoMoreData && mEnableFooterFollowWhenLoadFinished ? -footerHeight() : 0;
            postDelayed(() -> animSpinner(target, () -> mKernel.setState(RefreshState.None)), Math.max(show, 0));
        }, Math.max(delayed, 0));
        return this;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        mFooterNoMoreData = noMoreData;
        if (mRefreshFooter instanceof RefreshFooter) ((RefreshFooter) mRefreshFooter).setNoMoreData(noMoreData);
        return this;
    }

    public SmartRefreshLayout resetNoMoreData() { return setNoMoreData(false); }

    /**
     * Jumps straight to Refreshing here; SmartRefreshLayout's autoRefresh first animates the
     * header open through the pull states.
     */
    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !isEnableRefreshOrLoadMore(mEnableRefresh)) return false;
        startRefresh();
        return true;
    }

    /**
     * Jumps straight to Loading here; SmartRefreshLayout's autoLoadMore first animates the footer
     * open.
     */
    @Override
    public boolean autoLoadMore() {
        if (mState != RefreshState.None || !isEnableRefreshOrLoadMore(mEnableLoadMore) || mFooterNoMoreData) return false;
        startLoadMore();
        return true;
    }

    @Override
    public boolean isRefreshing() { return mState == RefreshState.Refreshing; }

    @Override
    public boolean isLoading() { return mState == RefreshState.Loading; }
}
