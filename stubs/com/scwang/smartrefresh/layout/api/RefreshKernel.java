package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** Stand-in (SmartRefreshLayout 1.x): the layout's moving parts, given to its header and footer. */
public interface RefreshKernel {
    RefreshLayout getRefreshLayout();

    RefreshKernel moveSpinner(int spinner, boolean isDragging);

    RefreshKernel setState(RefreshState state);
}
