/*
 * Every method returns an IRefreshLayoutAdapter, so a caller can chain calls that switch refresh,
 * load more and auto load more on or off and end each loading state.
 */
package com.pet.circle.main.loadmore.core;

/** A pull-to-refresh / load-more layout as the load-more director drives it. */
public interface IRefreshLayoutAdapter {
    IRefreshLayoutAdapter autoAdapterRefresh();

    IRefreshLayoutAdapter setAdapterEnableFooterFollowWhenLoadFinished(boolean f);

    IRefreshLayoutAdapter setRefreshListenerAdapter(IRefreshListenerAdapter r);

    IRefreshLayoutAdapter setLoadMoreListenerAdapter(ILoadMoreListenerAdapter r);

    IRefreshLayoutAdapter finishAdapterRefresh();

    /**
     * Ends a load more and also marks the list as having no further data.
     */
    IRefreshLayoutAdapter finishAdapterLoadMoreWithNoMoreData();

    IRefreshLayoutAdapter finishAdapterLoadMore();

    IRefreshLayoutAdapter setAdapterNoMoreData(boolean b);

    IRefreshLayoutAdapter setAdapterEnableLoadMore(boolean b);

    IRefreshLayoutAdapter setAdapterEnableAutoLoadMore(boolean b);

    IRefreshLayoutAdapter setAdapterEnableRefresh(boolean b);
}
