/*
 * Declares what a page knows of each of its modules: identity and keys, the cache and tracking
 * settings, a performance timer, a live-data event stream with its observer, and lifecycle hooks
 * from attach through create, data refresh, detach and destroy.
 */
package com.cytavel.library.lego.protocol;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.cytavel.library.lego.core.ExtraAttribute;
import com.cytavel.library.lego.support.ModulePerformance;

/**
 * One module of a page (a card or a sub card): its identity on the page, the data the page hands
 * it and its life on the page.
 */
public interface IModule {
    int getId();

    void setId(int id);

    String getKey();

    void setKey(String key);

    String getPageKey();

    void setPageKey(String pageKey);

    String getUiVersion();

    void setUiVersion(String uiVersion);

    boolean getNeedCache();

    void setNeedCache(boolean needCache);

    String getDslUrl();

    void setDslUrl(String dslUrl);

    Object getTrackParam();

    void setTrackParam(Object trackParam);

    ModulePerformance getPerformance();

    void setPerformance(ModulePerformance performance);

    ExtraAttribute getExtraAttribute();

    MutableLiveData<ActionEvent> getEventData();

    void setEventData(MutableLiveData<ActionEvent> eventData);

    Observer<ActionEvent> getEventObserver();

    ILifeCircleListener getLifeCircleListener();

    int getItemCount();

    void onAttachPage(ViewGroup parent);

    void onAttachFragment(Fragment fragment);

    void onCreate();

    /**
     * Hands the module its data as an untyped object, with a LegoDataSource saying whether it came
     * from cache, network or a fill.
     */
    void onDataRefresh(Object moduleData, LegoDataSource legoDataSource);

    void afterDataRefresh();

    void refresh();

    void onDetachPage();

    void onDestroy();
}
