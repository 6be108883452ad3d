package com.scwang.smartrefresh.layout.api;

/** Stand-in (SmartRefreshLayout 1.x): a refresh header. */
public interface RefreshHeader extends RefreshInternal {
}
