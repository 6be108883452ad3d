package com.cytavel.ads.config;

import com.cytavel.ads.base.http.request.info.GeoInfo;

import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * What the ads SDK asks of its host: the network to the ads server, the user's location, what an
 * ad's click does, the tracking and the in-app router.
 */
public abstract class BaseAdsConfig {
    /** The client the ads server is reached with, built on first use. */
    protected OkHttpClient client;

    public abstract Retrofit getRetrofit();

    public abstract OkHttpClient initOkHttpClient(Interceptor... interceptors);

    public abstract void setLocationImpl(HBAdLocationImpl locationImpl);

    public abstract GeoInfo getGpsInfo();

    public abstract Map<String, String> getLastGpsInfo();

    public abstract void setOnClickListener(HBAdClickListener listener);

    public abstract HBAdClickListener getClickListener();

    public abstract void setAdUbtReportImpl(HBAdUbtReportImpl ubtReportImpl);

    public abstract HBAdUbtReportImpl getAdUbtReportImpl();

    /** Kept by configs that route ad links in the app; others drop it. */
    public void setAdRouterHandler(IAdRouterHandler handler) {
    }

    public abstract IAdRouterHandler getAdRouterHandler();
}
