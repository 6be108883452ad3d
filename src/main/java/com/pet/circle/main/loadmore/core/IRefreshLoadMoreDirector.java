/*
 * start binds the director to a layout and can refresh at once, onResponse hands one fetched page
 * to a list adapter, and loadFinish reports whether more pages remain and whether the load
 * succeeded.
 */
package com.pet.circle.main.loadmore.core;

import com.pet.circle.main.loadmore.LoadMoreLayoutBuilder;
import java.util.List;

/** Drives refresh and load more of a list through an IRequestListCommand. */
public interface IRefreshLoadMoreDirector {
    IRefreshLoadMoreDirector setLoadLayoutBuilder(LoadMoreLayoutBuilder builder);

    <T> void onResponse(ILoadMoreListAdapter<T> adapter, List<T> list, boolean isRefresh, boolean hasMore);

    void loadFinish(boolean hasMore, boolean success);

    void refresh();

    IRefreshLoadMoreDirector start(IRefreshLayoutAdapter loadMoreView, boolean needAutoRefresh);

    IRefreshLayoutFactory getRefreshLayoutFactory();

    IPage getPage();
}
