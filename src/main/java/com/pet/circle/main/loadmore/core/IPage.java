package com.pet.circle.main.loadmore.core;

/** Paging state of a refresh / load-more list. */
public interface IPage {
    boolean hasMore();

    boolean refreshing();

    IPage setRefreshing();

    IPage nextPage();

    IPage setHasMore(boolean hasMore);

    int getPageIndex();

    IPage finishLoad(boolean success);
}
