/*
 * Drives a refreshable list: refresh and load-more gestures become page requests sent through the
 * request command, and responses update the page state, the layout and the list adapter. start()
 * builds the layout and registers this object as both the refresh and the load-more listener. A
 * set of in-flight page indexes blocks a second request for a page that is still loading.
 * Load-more responses that arrive after a refresh has moved the page index only release their
 * page.
 */
package com.pet.circle.main.loadmore;

import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.pet.circle.main.loadmore.core.ILoadMoreListAdapter;
import com.pet.circle.main.loadmore.core.ILoadMoreListenerAdapter;
import com.pet.circle.main.loadmore.core.IPage;
import com.pet.circle.main.loadmore.core.IRefreshLayoutAdapter;
import com.pet.circle.main.loadmore.core.IRefreshLayoutFactory;
import com.pet.circle.main.loadmore.core.IRefreshListenerAdapter;
import com.pet.circle.main.loadmore.core.IRefreshLoadMoreDirector;
import com.pet.circle.main.loadmore.core.IRequestListCommand;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class DefaultRefreshLoadMoreDirector implements
        ILoadMoreListenerAdapter,
        IRefreshListenerAdapter,
        IRefreshLoadMoreDirector {
    private final IRequestListCommand requestCommand;
    /**
     * Page indexes with a request in flight; startRequest skips any index already here, and
     * responses remove it.
     */
    private final LinkedHashSet<Integer> pageIndexSet = new LinkedHashSet<>();
    // The page the last load-more asked for; a refresh resets the index while it may be in flight.
    private int loadMorePageIdx = 1;
    LoadMoreLayoutBuilder layoutBuilder;

    public DefaultRefreshLoadMoreDirector(IRequestListCommand requestListCommand, LoadMoreLayoutBuilder loadMoreLayoutBuilder) {
        this.requestCommand = requestListCommand;
        this.layoutBuilder = loadMoreLayoutBuilder;
    }

    public DefaultRefreshLoadMoreDirector(IRequestListCommand requestListCommand) {
        this(requestListCommand, new LoadMoreLayoutBuilder());
    }

    @Override
    public DefaultRefreshLoadMoreDirector setLoadLayoutBuilder(LoadMoreLayoutBuilder builder) {
        this.layoutBuilder = builder;
        return this;
    }

    @Override
    public <T> void onResponse(ILoadMoreListAdapter<T> adapter, List<T> list, boolean isRefresh, boolean hasMore) {
        // A load-more answer for a page the index has left (a refresh reset it meanwhile) only
        // releases its page; the refresh owns the page state and the list.
        if (!isRefresh && layoutBuilder != null && loadMorePageIdx != layoutBuilder.getPage().getPageIndex()) {
            // Example: load-more asks for page 3 and a refresh then resets the index to 1; the
            // page-3 answer only removes 3 from the set.
            pageIndexSet.remove(loadMorePageIdx);
            return;
        }
        // Success means a non-empty list, so an empty first page leaves the page unrefreshed and
        // an empty later page steps the index back.
        loadFinish(hasMore, list != null && list.size() > 0);
        if (adapter == null) {
            return;
        }
        if (isRefresh) {
            if (list == null) {
                list = new ArrayList<>();
            }
            // Adapter errors are only logged; page and layout state were already finished above.
            try {
                adapter.replaceData(list);
            } catch (Exception e) {
                Logger.debugWithTag("refresh", "==adapter 替换数据报错!" +
                        " adapter:" + adapter
                        + " isRefresh:" + isRefresh
                        + " hasMore:" + hasMore
                        + " error:" + (e.getMessage() != null ? e.getMessage() : "")
                        + " list: " + list);
            }
        } else if (!EmptyUtils.isListEmpty(list)) {
            try {
                adapter.addData(list);
            } catch (Exception e) {
                Logger.debugWithTag("refresh", "==adapter 增加数据报错!" +
                        " adapter:" + adapter
                        + " isRefresh:" + isRefresh
                        + " hasMore:" + hasMore
                        + " error:" + (e.getMessage() != null ? e.getMessage() : "")
                        + " list: " + list);
            }
        }
    }

    @Override
    public void loadFinish(boolean hasMore, boolean success) {
        if (layoutBuilder == null) {
            return;
        }
        // The index is read before finishLoad, which may step it back on a failed later page, so
        // the entry removed is the one startRequest added.
        IPage page = layoutBuilder.getPage();
        int finishPageIdx = page.getPageIndex();
        layoutBuilder.getLoadLayoutFactory().loadFinish(page.refreshing(), hasMore);
        page.setHasMore(hasMore).finishLoad(success);
        pageIndexSet.remove(finishPageIdx);
    }

    @Override
    public void refresh() {
        onRefresh(null);
    }

    @Override
    public void onRefresh(IRefreshLayoutAdapter refreshLayoutAdapter) {
        //请求下拉刷新数据, 状态
        Logger.debugWithTag("refresh", "==onRefresh");
        if (requestCommand == null) {
            return;
        }
        // setRefreshing resets the index to 1 even while a load-more is in flight; that request's
        // answer is then dropped in onResponse.
        startRequest(layoutBuilder.getPage().setRefreshing());
    }

    private void startRequest(IPage page) {
        int pageIndex = page.getPageIndex();
        // A page already requested and not yet answered is not requested again, for example
        // repeated pulls while page 1 loads.
        if (pageIndexSet.contains(pageIndex)) {
            return;
        }
        pageIndexSet.add(pageIndex);

        requestCommand.requestList(page);

    }

    @Override
    public void onLoadMore(IRefreshLayoutAdapter refreshLayoutAdapter) {
        //请求加载更多数据
        Logger.debugWithTag("refresh", "==onLoadMore");
        if (requestCommand == null
                || !layoutBuilder.getPage().hasMore()) {
            // With nothing more to load, the layout is finished at once as a successful load with
            // no more data.
            loadFinish(false, true);
        } else {
            // nextPage may keep the index unchanged when no refresh has succeeded yet;
            // startRequest then skips it if that page is still loading.
            IPage next = layoutBuilder.getPage().nextPage();
            loadMorePageIdx = next.getPageIndex();
            startRequest(next);
        }

    }

    @Override
    public IRefreshLoadMoreDirector start(IRefreshLayoutAdapter loadMoreView, boolean needAutoRefresh) {
        layoutBuilder.build(loadMoreView, needAutoRefresh, this, this);
        return this;
    }

    @Override
    public IRefreshLayoutFactory getRefreshLayoutFactory() {
        return layoutBuilder.getLoadLayoutFactory();
    }

    @Override
    public IPage getPage() {
        return layoutBuilder == null ? null : layoutBuilder.getPage();
    }
}
