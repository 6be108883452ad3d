/*
 * Fetches a splash ad for one ad unit on a background coroutine and publishes the outcome through
 * a shared HBSplashLoadResult. requestAds builds the request with assembleRequest and fetches it
 * from AdsRepository. It saves whether the unit returned an ad, filters the creatives through
 * HBAdSplashManager, marks success, downloads the first creative if it is not cached, then marks
 * the first material cached. Failures go through doLoadSplashFailed or onLoadFailed, and timings
 * go through reportRequestTime.
 */
package com.cytavel.ads.widget.splash

import android.text.TextUtils
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.ads.ext.logd
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.delegate.Preference
import com.cytavel.ads.widget.HBAdsImagePreload
import com.cytavel.ads.widget.splash.worker.HBAdSplashManager
import com.cytavel.ads.widget.splash.worker.HBSplashLoadDataWorker
import com.cytavel.ads.widget.splash.worker.HBSplashRealTimeLoadDataManager
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object HBNewSplashLoadManager {
    /**
     * Volatile so that a thread reading the result sees the instance that requestAds swaps in from
     * another thread.
     */
    @Volatile
    internal var splashLoadResult = HBSplashLoadResult()
    fun getSplashLoadResult() = splashLoadResult
    fun requestAds(adUnitId: String) {
        // Each request replaces the result object before the work starts, so callers holding the
        // previous instance never see this request's outcome.
        splashLoadResult = HBSplashLoadResult()
        // Runs in GlobalScope on the IO dispatcher, so requestAds returns at once and the work is
        // not tied to any lifecycle.
        GlobalScope.launch(Dispatchers.IO) {
            val requestStartTime = System.currentTimeMillis()
            try {
                // The extras map is keyed by the ad unit id and carries the preload and
                // realTimeRequest flags for that unit.
                val extras = mapOf<String, Any>(adUnitId to hashMapOf(
                    "preload" to true,
                    "realTimeRequest" to true
                ))
                var adRequest = assembleRequest(extras, adUnitId)

                var response = AdsRepository.getNetAdsData(adRequest, true)
                if (response?.isSuccess == true) {
                    val requestTime = System.currentTimeMillis() - requestStartTime
                    HBAdSplashManager.appendSplashInfoEvent("请求加载成功: $requestTime")

                    var content = response.data
                    // Only the first adm entry whose impid equals the requested unit is used;
                    // entries for other units are ignored.
                    val bean = content?.adm?.firstOrNull {
                        it.impid == adUnitId
                    }
                    // Persist whether this ad unit currently has an ad
                    var cache by Preference(adUnitId + HBSplashLoadDataWorker.HASADV_TAG, false)
                    // This is written before the creative check, so it stores true for a matching
                    // bean even when its creative list is null or empty.
                    cache = bean != null

                    // Error code 1 means the request succeeded but returned no usable creative.
                    if (bean == null || bean.creative == null || bean.creative?.isEmpty() == true) {
                        doLoadSplashFailed(requestTime, adUnitId, 1, "请求成功，但是没有数据")
                        return@launch
                    }

                    // These keep 0 and an empty message unless the failure callback runs, so an
                    // empty selection without that callback reports code 0.
                    var errorCode = 0
                    var errorMessage: String = ""
                    val selectRealTimeCreative = HBAdSplashManager.selectRealTimeCreative(bean, {

                    }, { code, message ->
                        errorCode = code
                        errorMessage = message
                        HBAdSplashManager.appendSplashInfoEvent("实时数据过滤失败： $errorCode, $errorMessage")
                    })

                    if (selectRealTimeCreative == null || selectRealTimeCreative.isEmpty()) {
                        doLoadSplashFailed(requestTime, adUnitId, errorCode, errorMessage)
                        return@launch
                    }

                    // The bean's creatives are replaced by the filtered list before it is handed
                    // to onLoadSuccess.
                    bean.creative = selectRealTimeCreative
                    splashLoadResult.onLoadSuccess(bean)
                    splashLoadResult = splashLoadResult

                    // Index 0 is present because the empty case returned above.
                    val firstAds = selectRealTimeCreative[0]
                    // Download time is measured only when the first creative is not cached;
                    // otherwise it is reported as 0.
                    if (!HBAdSplashManager.hasRealTimeAdsCache(firstAds)) {
                        val startTime = System.currentTimeMillis()

                        HBSplashRealTimeLoadDataManager().downloadFirstAds(firstAds)
                        reportRequestTime(requestTime, System.currentTimeMillis() - startTime, adUnitId)
                    } else {
                        reportRequestTime(requestTime, 0, adUnitId)
                    }
                    // Called on both branches, after the download attempt has returned.
                    splashLoadResult.onFirstMaterialCached()
                    // Preloads images for the first creative that has a cache entry, which can be
                    // firstAds if the download above cached it.
                    selectRealTimeCreative.firstOrNull {
                        HBAdSplashManager.hasRealTimeAdsCache(it)
                    }?.let {
                        HBAdsImagePreload.preloadSplash(AdsUtil.app, it)
                    }

                } else {
                    // Error code 2 covers both an unsuccessful and a null response.
                    val requestTime = System.currentTimeMillis() - requestStartTime
                    val splashError = "投放接口加载失败"
                    doLoadSplashFailed(requestTime, adUnitId, 2, splashError)
                    HBAdSplashManager.appendSplashInfoEvent("""开屏广告实时接口失败：errorCode:${response?.code}---message:${response?.msg}""")
                    logd("""开屏广告实时接口失败：errorCode:${response?.code}---message:${response?.msg}""")
                }
            } catch (e: Exception) {
                // Exceptions also use code 2 but skip reportRequestTime, so no timing event is
                // sent for them.
                onLoadFailed(2, "抛出异常. $e")
                logd("""开屏广告实时请求失败：---message:${e.message}""")
                HBAdSplashManager.appendSplashInfoEvent("""开屏广告实时请求失败：---message:${e.message}""")

                e.printStackTrace()
            }

        }

    }

    internal fun onLoadFailed(code: Int, msg: String?) {
        splashLoadResult.onLoadFailed(code, msg)
    }

    /**
     * Failures always report a download time of 0 next to the measured request time.
     */
    internal fun doLoadSplashFailed(requestTime: Long, adUnitId: String, errorCode: Int, errorMessage: String) {
        onLoadFailed(errorCode, errorMessage)
        reportRequestTime(requestTime, 0, adUnitId)
    }


    internal fun reportRequestTime(requestTime: Long, downloadTime: Long, adUnitId: String) {
        // Both durations are in milliseconds and are sent as strings, along with the ad unit id.
        val event = ExposeEvent("market", "app_home_new", "market_admaster_time", "market_admaster_time", 1)
        event.putBusinessInfo("splash_download_time", downloadTime.toString())
        event.putBusinessInfo("splash_request_time", requestTime.toString())
        event.putBusinessInfo("imp_id", adUnitId)
        HiUBT.getInstance().track(event)
        logd("""开屏启动任务 $adUnitId >> requestTime: ${requestTime} downloadTime: ${downloadTime}""")
    }

    /**
     * Fills in coordinates only when the device geo has a non-empty city and a latitude of exactly
     * 0.0. For example, lastGpsInfo {"lat":"31.2","lng":"121.5"} yields lat 31.2 and lon 121.5,
     * and a missing key gives 0.0.
     */
    internal fun assembleRequest(extras: Map<String, Any>, vararg adUnitIds: String): HBAdRequest {
        val adRequestBuilder = HBAdRequest(extras, *adUnitIds)
        try {
            var geo = adRequestBuilder.device?.geo
            if (!TextUtils.isEmpty(geo?.city)) {
                if (geo?.lat == 0.0) {
                    AdsUtil.adsConfig.lastGpsInfo?.run {
                        geo!!.lat = this["lat"]?.toDouble() ?: 0.0
                        geo!!.lon = this["lng"]?.toDouble() ?: 0.0
                    }
                }
            }
        } catch (e: Exception) {

        }
        return adRequestBuilder
    }
}
