/*
 * Base state shared by page modules. The module manager sets identity and page fields through the
 * setters, attaches the page and fragment, and then passes data through onDataRefresh. A loading
 * flag, set by markLoadingData and cleared by the refresh and load-end calls, drives
 * readyToLoadMore. Events go out through a LiveData that the page supplies, and onDestroy drops
 * the view and fragment references taken at attach time.
 */
package com.cytavel.library.lego.core;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.cytavel.library.lego.protocol.ActionEvent;
import com.cytavel.library.lego.protocol.ILifeCircleListener;
import com.cytavel.library.lego.protocol.IModule;
import com.cytavel.library.lego.protocol.LegoDataSource;
import com.cytavel.library.lego.support.ExtensionManager;
import com.cytavel.library.lego.support.ModulePerformance;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every card and sub card: what the module manager gives it (key, page, data source,
 * performance, events) and its load state.
 */
public abstract class Module implements IModule {
    /**
     * Gson instance available to subclasses.
     */
    protected final Gson gs = new Gson();
    private int id;
    private String key = "";
    private String pageKey = "";
    private String uiVersion = "";
    private boolean needCache;
    private String dslUrl = "";
    private Object trackParam;
    /**
     * Starts as a fresh ModulePerformance, so getPerformance is non-null unless a caller sets
     * null.
     */
    private ModulePerformance performance = new ModulePerformance();
    /**
     * Final and created with the module, so getExtraAttribute is never null.
     */
    private final ExtraAttribute extraAttribute = new ExtraAttribute();
    /**
     * Stays null until the page sets it; until then sendDataEvent sends nothing.
     */
    private MutableLiveData<ActionEvent> eventData;
    private Observer<ActionEvent> eventObserver;
    private ILifeCircleListener lifeCircleListener;
    private ExtensionManager extension;
    private Context context;
    private ViewGroup parent;
    private Fragment fragment;
    /**
     * Holds FILL_DATA_SOURCE until onDataRefresh records the real source.
     */
    private LegoDataSource dataSource = LegoDataSource.FILL_DATA_SOURCE;
    /**
     * True while waiting for a page of data; cleared by refresh, refreshComplete, loadEnd and
     * revertStatus.
     */
    private boolean loadingData;

    @Override public int getId() { return id; }
    @Override public void setId(int id) { this.id = id; }
    @Override public String getKey() { return key; }
    @Override public void setKey(String key) { this.key = key; }
    @Override public String getPageKey() { return pageKey; }
    @Override public void setPageKey(String pageKey) { this.pageKey = pageKey; }
    @Override public String getUiVersion() { return uiVersion; }
    @Override public void setUiVersion(String uiVersion) { this.uiVersion = uiVersion; }
    @Override public boolean getNeedCache() { return needCache; }
    @Override public void setNeedCache(boolean needCache) { this.needCache = needCache; }
    @Override public String getDslUrl() { return dslUrl; }
    @Override public void setDslUrl(String dslUrl) { this.dslUrl = dslUrl; }
    @Override public Object getTrackParam() { return trackParam; }
    @Override public void setTrackParam(Object trackParam) { this.trackParam = trackParam; }
    @Override public ModulePerformance getPerformance() { return performance; }
    @Override public void setPerformance(ModulePerformance performance) { this.performance = performance; }
    @Override public ExtraAttribute getExtraAttribute() { return extraAttribute; }
    @Override public MutableLiveData<ActionEvent> getEventData() { return eventData; }
    @Override public void setEventData(MutableLiveData<ActionEvent> eventData) { this.eventData = eventData; }
    @Override public Observer<ActionEvent> getEventObserver() { return eventObserver; }
    public void setEventObserver(Observer<ActionEvent> eventObserver) { this.eventObserver = eventObserver; }
    @Override public ILifeCircleListener getLifeCircleListener() { return lifeCircleListener; }
    public void setLifeCircleListener(ILifeCircleListener listener) { this.lifeCircleListener = listener; }
    public ExtensionManager getExtension() { return extension; }
    public void setExtension(ExtensionManager extension) { this.extension = extension; }
    public Context getContext() { return context; }
    public ViewGroup getParent() { return parent; }
    public Fragment getFragment() { return fragment; }
    public LegoDataSource getDataSource() { return dataSource; }

    /**
     * getContext and getParent return null until the page is attached.
     */
    @Override
    public void onAttachPage(ViewGroup parent) {
        this.parent = parent;
        this.context = parent.getContext();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onCreate() { }

    /**
     * Only records the data source, so a subclass that overrides this must call super or
     * getDataSource keeps the old value.
     */
    @Override
    public void onDataRefresh(Object moduleData, LegoDataSource legoDataSource) {
        this.dataSource = legoDataSource;
    }

    @Override public void afterDataRefresh() { }

    @Override
    public void refresh() {
        // A refresh discards any pending wait for a page.
        loadingData = false;
    }

    /** Marks that the module waits for its next page of data. */
    public void markLoadingData(boolean loading) { loadingData = loading; }

    /**
     * These three calls end the wait the same way, so readyToLoadMore is true after any of them.
     */
    public void refreshComplete() { loadingData = false; }

    public void loadEnd() { loadingData = false; }

    public void revertStatus() { loadingData = false; }

    /** A module is ready for more data when it is not waiting for a page. */
    public boolean readyToLoadMore() { return !loadingData; }

    /** Sends an event of this module to the other modules of the page. */
    public void sendDataEvent(String eventName, Map<String, Object> data) {
        if (eventData == null) {
            return;
        }
        // The event carries an empty Bundle. The map is copied so that later changes to the
        // caller's map do not reach receivers, though its values are shared.
        ActionEvent event = new ActionEvent(eventName, new Bundle());
        event.setData(data == null ? null : new HashMap<>(data));
        // setValue must run on the main thread, as LiveData requires.
        eventData.setValue(event);
    }

    @Override
    public void onDetachPage() { }

    /**
     * Releases the context, parent and fragment so that a destroyed module holds no view; their
     * getters return null afterwards.
     */
    @Override
    public void onDestroy() {
        context = null;
        parent = null;
        fragment = null;
    }
}
