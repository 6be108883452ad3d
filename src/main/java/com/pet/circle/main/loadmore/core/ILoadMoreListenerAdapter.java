/*
 * Callback a refresh layout calls when the user asks for the next page.
 */
package com.pet.circle.main.loadmore.core;

public interface ILoadMoreListenerAdapter {
    void onLoadMore(IRefreshLayoutAdapter refreshLayoutAdapter);
}
