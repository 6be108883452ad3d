package com.cytavel.ads.dataservice

import com.cytavel.ads.base.http.request.info.ExtendGeoInfo
import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.ads.utils.delegate.Preference
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The ads server's one call. */
interface AdsService {
    @POST
    fun loadAds(@Body request: HBAdRequest): Call<HiResponse<HBAdContent>>
}

/**
 * Where ad units' data comes from: the ads server (through the host's Retrofit), and the copy of
 * each unit saved under its id (written when asked to cache, read by ReadCache).
 */
object AdsRepository {

    /** Asks the server; null when no answer came. With [cache] each answered unit is saved. */
    suspend fun getNetAdsData(request: HBAdRequest, cache: Boolean): HiResponse<HBAdContent>? =
        withContext(Dispatchers.IO) {
            val response = try {
                AdsUtil.adsConfig.retrofit.create(AdsService::class.java).loadAds(request).execute().body()
            } catch (e: Exception) {
                null
            }
            if (cache && response?.isSuccess == true) {
                response.data?.adm?.forEach { bean -> bean.impid?.let { saveCache(it, bean) } }
            }
            response
        }

    /**
     * Loads [params] (ad unit ids) by [tactics]; a cached unit answers as a successful reply.
     * [any] may be an ExtendGeoInfo: the place to ask ads for instead of the user's own.
     */
    suspend fun loadAds(
        tactics: Tactics,
        cache: Boolean,
        ads: Map<String, Any>? = null,
        sort: List<String>? = null,
        params: Array<String>,
        any: Any? = null
    ): HiResponse<HBAdContent>? {
        if (tactics == Tactics.ReadCache || tactics == Tactics.ReadCacheAndNet) {
            val cached = params.mapNotNull { readCache(it) }
            if ((cached.isNotEmpty() && cached.size == params.size) || tactics == Tactics.ReadCache) {
                return HiResponse<HBAdContent>().apply { data = HBAdContent().apply { adm = cached } }
            }
        }
        val request = HBAdRequest(ads, *params).apply { this.sort = sort }
        (any as? ExtendGeoInfo)?.let { place ->
            request.device?.geo?.apply { city = place.cityCode; ad = place.adCode }
        }
        return getNetAdsData(request, cache || tactics == Tactics.ReadNetAndCache)
    }

    fun saveCache(adUnitId: String, bean: HBAdSourcesBean) {
        var saved by Preference(adUnitId, "")
        saved = JsonUtils.toJson(bean)
    }

    fun readCache(adUnitId: String): HBAdSourcesBean? {
        val saved by Preference(adUnitId, "")
        return JsonUtils.fromJson(saved, HBAdSourcesBean::class.java)
    }
}
