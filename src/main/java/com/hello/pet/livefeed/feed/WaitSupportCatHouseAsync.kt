/*
 * Requests the surcharge data for cat houses waiting for support. On an unsuccessful response it
 * logs a GET_SUPPORT_CAT_HOUSE_FAIL recharge status. It returns the response either way, leaving
 * the caller to handle a failure.
 */
package com.hello.pet.livefeed.feed

import com.hello.pet.livefeed.repo.request.WaitSupportCatHouseRequest
import com.hello.pet.livefeed.repo.response.RechargeSurchargesResp
import com.hello.pet.support.ubt.PetRechargeCoreUbt
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse

internal class WaitSupportCatHouseAsync(private val manager: PetFeedManager) {
    suspend fun fetch(): HiResponse<RechargeSurchargesResp> {
        val request =
            WaitSupportCatHouseRequest().apply {
                scene = 1
                // Coordinates are sent as strings only when the location manager has a position;
                // otherwise latitude and longitude stay unset on the request.
                LocationManager.getInstance().latLng?.let {
                    val latitude = it.latitude.toString()
                    val longitude = it.longitude.toString()
                    this.latitude = latitude
                    this.longitude = longitude
                }
            }
        // Suspends until the response arrives, so this must be called from a coroutine.
        val resp = manager.feedApi.waitSupportCatHouse(request).awaitHiResponse()
        if (!resp.isSuccess) {
            PetRechargeCoreUbt.rechargeStatusUbt(
                resp.code,
                resp.msg,
                PetRechargeCoreUbt.RechargeStatus.GET_SUPPORT_CAT_HOUSE_FAIL,
            )
        }
        return resp
    }
}
