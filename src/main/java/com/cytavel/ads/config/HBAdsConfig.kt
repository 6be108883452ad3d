/*
 * Holds the runtime ad settings. These are a caller-supplied Retrofit plus location, click,
 * reporting and routing hooks, each held in a nullable field that is null until its setter runs.
 * getGpsInfo builds a new GeoInfo from the location hook on every call. The OkHttp client is
 * created once into the shared client property, and initOkHttpClient and getOKClient both reuse
 * it, so whichever runs first decides its interceptors.
 */
package com.cytavel.ads.config

import com.cytavel.ads.base.http.BaseOkHttpClient
import com.cytavel.ads.base.http.request.info.GeoInfo
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * 顶层配置类
 */
class HBAdsConfig(private var retrofit: Retrofit) : BaseAdsConfig() {

    private var hbAdLocationImpl: HBAdLocationImpl? = null

    private var clickListener: HBAdClickListener? = null
    private var hbAdUbtReport: HBAdUbtReportImpl? = null
    private var adRouterHandler: IAdRouterHandler? = null

    override fun getRetrofit(): Retrofit {
        return retrofit
    }

    override fun initOkHttpClient(vararg interceptors: Interceptor): OkHttpClient {
        // Interceptors only take effect on the first call, and later calls ignore their arguments.
        if (client == null) {
            client = BaseOkHttpClient.create(*interceptors)
            return client!!
        } else {
            return client!!
        }
    }
    /**
     * Builds a client without interceptors if none exists, so a later initOkHttpClient call cannot
     * add any.
     */
    fun getOKClient(): OkHttpClient {
        if (client == null) {
            client = BaseOkHttpClient.create()
            return client!!
        } else {
            return client!!
        }
    }

    /**
     * 设置定位实现
     */
    override fun setLocationImpl(locationImpl: HBAdLocationImpl) {
        hbAdLocationImpl = locationImpl
    }

    /**
     * @see com.cytavel.ads.base.http.request.info.GeoInfo
     */
    override fun getGpsInfo(): GeoInfo {
        // Without a location hook, ad and city are null and lat and lon fall back to 0.0.
        val geoInfo = GeoInfo()
        with(geoInfo) {
            ad = hbAdLocationImpl?.adCode
            city = hbAdLocationImpl?.cityCode
            lat = hbAdLocationImpl?.lat ?: 0.0
            lon = hbAdLocationImpl?.lng ?: 0.0
        }
        return geoInfo
    }

    override fun getLastGpsInfo(): Map<String, String>? {
        // Null when no location hook has been set.
        return hbAdLocationImpl?.getLastPoi()
    }

    override fun setOnClickListener(listener: HBAdClickListener) {
        clickListener = listener
    }

    override fun setAdRouterHandler(handler: IAdRouterHandler) {
        adRouterHandler = handler
    }

    override fun getClickListener(): HBAdClickListener? {
        return clickListener
    }

    override fun setAdUbtReportImpl(ubtReportImpl: HBAdUbtReportImpl) {
        hbAdUbtReport = ubtReportImpl
    }

    override fun getAdUbtReportImpl(): HBAdUbtReportImpl? {
        return hbAdUbtReport
    }

    override fun getAdRouterHandler(): IAdRouterHandler? {
        return adRouterHandler
    }
}
