/*
 * Tracks paging for a refreshable list: a page index starting at 1, where 1 means a refresh is
 * requested, plus a has-more flag and whether a first-page load has succeeded.
 */
package com.pet.circle.main.loadmore;

import com.pet.circle.main.loadmore.core.IPage;

public class DefaultPageImpl implements IPage {
    //当前页码
    private int pageIndex = 1;
    //当前页码的请求是否有更多
    private boolean hasMore = true;
    //刷新状态
    private boolean refreshed;

    public DefaultPageImpl() {
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    /**
     * 当前是否请求List刷新的页码
     *
     * @return 是否正在刷新
     */
    @Override
    public boolean refreshing() {
        return 1 == pageIndex;
    }

    @Override
    public IPage setRefreshing() {
        pageIndex = 1;//第一页表示正在刷新
        return this;
    }

    /**
     * Advances only after some first-page load succeeded and more pages exist; otherwise the
     * returned page keeps its current index.
     */
    @Override
    public IPage nextPage() {
        if (hasMore && refreshed) {
            pageIndex++;
        }
        return this;
    }

    @Override
    public IPage setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        return this;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Example: page 3 fails, so the index drops back to 2 and the next nextPage() asks for 3
     * again; a failed page 1 stays at 1 and leaves refreshed unset.
     */
    @Override
    public IPage finishLoad(boolean success) {
        if (success && pageIndex == 1) {//第一页并且请求成功表示刷新成功
            refreshed = true;
        }

        if (!success && pageIndex > 1) {//下一页拉取失败，表示下一页的页码还未生效，所以要--
            pageIndex--;
        }
        return this;
    }
}
