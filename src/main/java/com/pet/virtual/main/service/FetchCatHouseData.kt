/*
 * Requests cat-house data for a user and suspends until the response arrives. It then hands the
 * response to CatHouseDataResponseCallback, which does the caching and reporting.
 */
package com.pet.virtual.main.service

import android.util.Log
import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.virtual.main.model.api.AdoptProgressRequest
import com.pet.virtual.main.model.entity.AdoptProgressResult

/**
 * 查询猫舍数据
 */
suspend fun PetUserRelativeDataService.fetchCatHouseData(
    userId: String,
    callback: ((PetServiceResult, AdoptProgressResult?) -> Unit)?
) {
    AdoptProgressRequest().apply {
        this.userId = userId
    }.let { request ->
        mineHttpService.fetchAdoptProgress(request).awaitHiResponse().also {
            // The log line below runs once the callback has been handed to runOnUIThread.
            runOnUIThread(CatHouseDataResponseCallback(it, this, userId, callback))
            Log.d("AdoptProgressResult", "res.toString = $it")
        }
    }
}
