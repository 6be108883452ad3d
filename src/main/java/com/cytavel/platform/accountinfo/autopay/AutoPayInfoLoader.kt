/*
 * Singleton loader for auto-pay info that caches results for 3000 ms through BaseCacheUserInfo.
 * fetchInfo builds an AutoPayRequest carrying the current adCode and cityCode from
 * LocationManager, sends it through UserInfoService and awaits the HiResponse.
 */
package com.cytavel.platform.accountinfo.autopay

import android.content.Context

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.accountinfo.BaseCacheUserInfo
import com.cytavel.platform.accountinfo.autopay.model.AutoPayInfo
import com.cytavel.platform.accountinfo.autopay.model.AutoPayRequest
import com.cytavel.platform.accountinfo.net.UserInfoNetClient
import com.cytavel.platform.accountinfo.net.UserInfoService

/**
 * 获取代扣款信息
 */
object AutoPayInfoLoader : BaseCacheUserInfo<AutoPayInfo?>() {

    /**
     * Compared against elapsedRealtime differences, so this means 3 seconds.
     */
    override val cacheTimeout: Int
        get() = 3000

    override suspend fun fetchInfo(context: Context): HiResponse<AutoPayInfo?> {
        // Location codes are read at each fetch, so a cached result can belong to an earlier
        // location.
        return UserInfoNetClient.create(UserInfoService::class.java).getAutoPayInfo(AutoPayRequest().also {
            it.adCode = LocationManager.getInstance().adCode
            it.cityCode = LocationManager.getInstance().cityCode
        }).awaitHiResponse()
    }
}
