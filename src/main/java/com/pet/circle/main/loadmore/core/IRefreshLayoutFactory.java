package com.pet.circle.main.loadmore.core;

/** Binds a refresh layout to the director's listeners and ends its loading states. */
public interface IRefreshLayoutFactory {
    void initView(IRefreshLayoutAdapter refreshLayoutAdapter, IRefreshListenerAdapter refreshListenerAdapter,
                  ILoadMoreListenerAdapter loadMoreListenerAdapter);

    IRefreshLayoutAdapter getRefreshLayout();

    void loadFinish(boolean refreshing, boolean hasMore);
}
