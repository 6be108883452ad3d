/*
 * Holds the page model and layout factory a director uses, fills in defaults for both when
 * building, then binds the layout to the given listeners and optionally starts a refresh.
 */
package com.pet.circle.main.loadmore;

import com.pet.circle.main.loadmore.core.ILoadMoreListenerAdapter;
import com.pet.circle.main.loadmore.core.IPage;
import com.pet.circle.main.loadmore.core.IRefreshLayoutAdapter;
import com.pet.circle.main.loadmore.core.IRefreshLayoutFactory;
import com.pet.circle.main.loadmore.core.IRefreshListenerAdapter;

public class LoadMoreLayoutBuilder {

    /**
     * Replaced by a DefaultRefreshLayoutFactory in build() when none was set.
     */
    IRefreshLayoutFactory loadLayoutFactory;
    //是否需要自动触发一次刷新
    private boolean autoRefresh = false;
    private IPage page;

    public LoadMoreLayoutBuilder setLayoutFactory(IRefreshLayoutFactory factory) {
        loadLayoutFactory = factory;
        return this;
    }

    public IRefreshLayoutFactory getLoadLayoutFactory() {
        return loadLayoutFactory;
    }

    public IPage getPage() {
        return page;
    }

    public LoadMoreLayoutBuilder setPage(IPage page) {
        this.page = page;
        return this;
    }

    public boolean getAutoRefresh() {
        return autoRefresh;
    }

    public LoadMoreLayoutBuilder setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
        return this;
    }

    public void build(
            IRefreshLayoutAdapter layoutAdapter,
            boolean needAutoRefresh,
            IRefreshListenerAdapter refreshListenerAdapter,
            ILoadMoreListenerAdapter loadMoreListenerAdapter) {
        // Defaults are filled only when unset, so a page or factory passed in before build() is
        // kept.
        if (page == null) {
            page = new DefaultPageImpl();
        }
        if (loadLayoutFactory == null) {
            loadLayoutFactory = new DefaultRefreshLayoutFactory();
        }
        loadLayoutFactory.initView(layoutAdapter, refreshListenerAdapter, loadMoreListenerAdapter);
        // needAutoRefresh overwrites any value set earlier through setAutoRefresh.
        setAutoRefresh(needAutoRefresh);
        // The adapter is read back from the factory, so it is null when initView got a null
        // layout, and no automatic refresh starts then.
        IRefreshLayoutAdapter adapter = loadLayoutFactory.getRefreshLayout();
        //自动触发刷新
        if (getAutoRefresh() && adapter != null) {
            adapter.autoAdapterRefresh();
        }
    }
}
