/*
 * Callback a refresh layout calls when a refresh starts, passing itself.
 */
package com.pet.circle.main.loadmore.core;

public interface IRefreshListenerAdapter {
    void onRefresh(IRefreshLayoutAdapter refreshLayoutAdapter);
}
