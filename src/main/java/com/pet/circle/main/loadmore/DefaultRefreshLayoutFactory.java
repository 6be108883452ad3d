/*
 * Binds one refresh layout adapter to the refresh and load-more listeners, then closes its refresh
 * and load-more states whenever a load ends. initView must run first: until it receives a non-null
 * adapter, getRefreshLayout returns null and loadFinish does nothing.
 */
package com.pet.circle.main.loadmore;

import com.pet.circle.main.loadmore.core.ILoadMoreListenerAdapter;
import com.pet.circle.main.loadmore.core.IRefreshLayoutAdapter;
import com.pet.circle.main.loadmore.core.IRefreshLayoutFactory;
import com.pet.circle.main.loadmore.core.IRefreshListenerAdapter;

public class DefaultRefreshLayoutFactory implements IRefreshLayoutFactory {

    private IRefreshLayoutAdapter mRefreshLayout;

    @Override
    public void initView(IRefreshLayoutAdapter mRefreshLayoutAdapter, IRefreshListenerAdapter refreshListenerAdapter, ILoadMoreListenerAdapter loadMoreListenerAdapter) {
        // A null adapter leaves any previously bound layout in place.
        if (mRefreshLayoutAdapter == null) {
            return;
        }
        this.mRefreshLayout = mRefreshLayoutAdapter;
        mRefreshLayout.setAdapterEnableFooterFollowWhenLoadFinished(true);
        //刷新事件回调
        mRefreshLayout.setRefreshListenerAdapter(refreshListenerAdapter);
        //加载更多事件回调
        mRefreshLayout.setLoadMoreListenerAdapter(loadMoreListenerAdapter);
    }

    @Override
    public IRefreshLayoutAdapter getRefreshLayout() {
        return mRefreshLayout;
    }

    @Override
    public void loadFinish(boolean refreshing, boolean hasMore) {
        if (mRefreshLayout == null) {
            return;
        }
        if (refreshing) {
            mRefreshLayout.finishAdapterRefresh();
        }
        // Without more data the footer is put in its no-more state; otherwise load-more is
        // finished and the no-more flag cleared, so a later refresh that brings more pages lets
        // loading resume.
        if (!hasMore) {
            mRefreshLayout.finishAdapterLoadMoreWithNoMoreData();
        } else {
            mRefreshLayout.finishAdapterLoadMore();
            mRefreshLayout.setAdapterNoMoreData(false);
        }
    }
}
