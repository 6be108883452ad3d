/*
 * Contract for a business tab's presenter on the shared AMap. It receives the map and display
 * options, is told when its tab shows, hides or clears, and handles intents parked for its tab.
 */
package com.cytavel.bundlelibrary.business.fragments.business.presenter;

import android.content.Intent;

import com.amap.api.maps.AMap;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

/**
 * Presenter of a business tab shown over the shared map.
 */
public interface IBusinessPresenter extends BasePresenter {

    void setAMap(AMap aMap);

    void setCollectCard(boolean collect);

    void setBikeIconCache(boolean isUseBikeIconCache);

    void onShow();

    void onHide();

    void clear();

    int getTabIndex();

    void handleTabIntent(Intent intent);
}
