/*
 * Fetches the new backend configuration. When the response is unsuccessful it logs a GET_SKU_FAIL
 * recharge status. It returns the response either way, so the caller decides how to handle a
 * failure.
 */
package com.hello.pet.livefeed.feed

import com.hello.pet.livefeed.repo.request.NewBackendConfigV2Request
import com.hello.pet.livefeed.utils.PetBlockUtils
import com.hello.pet.support.ubt.PetRechargeCoreUbt
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse

internal class NewBackendConfigAsync(private val manager: PetFeedManager) {
    suspend fun fetch(): HiResponse<HashMap<String, Any?>> {
        val newConfigReq =
            NewBackendConfigV2Request().apply {
                configType = arrayOf("1", "2", "3")
                // The user id is set only while the manager still has an activity; otherwise the
                // request is sent without it.
                manager.getActivity()?.let { userId = PetBlockUtils.getMiaowaId(it) }
            }
        val resp = manager.feedApi.fetchNewBackendConfigV2(newConfigReq).awaitHiResponse()
        if (!resp.isSuccess) {
            PetRechargeCoreUbt.rechargeStatusUbt(
                resp.code,
                resp.msg,
                PetRechargeCoreUbt.RechargeStatus.GET_SKU_FAIL,
            )
        }
        return resp
    }
}
