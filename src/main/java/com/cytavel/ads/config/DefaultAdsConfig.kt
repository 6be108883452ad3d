/*
 * Supplies a do-nothing BaseAdsConfig. Its setters discard their argument. Its getters for
 * location, click listener, reporting and routing return null. Only the Retrofit and OkHttp
 * getters produce real objects.
 */
package com.cytavel.ads.config

import com.cytavel.ads.base.http.BaseOkHttpClient
import com.cytavel.ads.base.http.BaseRetrofit
import com.cytavel.ads.base.http.request.info.GeoInfo
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class DefaultAdsConfig : BaseAdsConfig() {
    /**
     * The location is discarded, so getGpsInfo reports null whatever was passed here.
     */
    override fun setLocationImpl(locationImpl: HBAdLocationImpl) = Unit

    override fun getRetrofit(): Retrofit = BaseRetrofit.create("https://api.adsvendor.example/api")

    override fun getGpsInfo(): GeoInfo? = null

    override fun getLastGpsInfo(): Map<String, String>? = null

    override fun setOnClickListener(listener: HBAdClickListener) = Unit

    override fun getClickListener(): HBAdClickListener? = null

    override fun setAdUbtReportImpl(ubtReportImpl: HBAdUbtReportImpl) = Unit

    override fun getAdUbtReportImpl(): HBAdUbtReportImpl? = null

    override fun getAdRouterHandler(): IAdRouterHandler? = null
    /**
     * No client is stored, unlike HBAdsConfig, so each call goes straight to
     * BaseOkHttpClient.create with these interceptors.
     */
    override fun initOkHttpClient(vararg interceptors: Interceptor): OkHttpClient {
        return BaseOkHttpClient.create(*interceptors)
    }

}
