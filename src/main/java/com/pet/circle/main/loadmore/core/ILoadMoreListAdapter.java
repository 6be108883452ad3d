package com.pet.circle.main.loadmore.core;

import java.util.List;

/** A list adapter the director fills: replaced on refresh, appended on load more. */
public interface ILoadMoreListAdapter<T> {
    void replaceData(List<T> list);

    void addData(List<T> list);
}
