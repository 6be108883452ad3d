package com.scwang.smartrefresh.layout.api;

/** Stand-in (SmartRefreshLayout 1.x): a load-more footer. */
public interface RefreshFooter extends RefreshInternal {
    /** Returns true when the footer shows the no-more-data state itself. */
    boolean setNoMoreData(boolean noMoreData);
}
