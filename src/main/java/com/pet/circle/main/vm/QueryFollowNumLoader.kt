/*
 * Requests relation info of type 1 for the id from PetCircleUtils.userId and passes the response
 * data to callBack without checking isSuccess.
 */
package com.pet.circle.main.vm

import android.content.Context
import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.circle.main.api.PetCircleApiService
import com.pet.circle.main.entity.QueryRelationInfoRequest
import com.pet.circle.main.entity.QueryRelationInfoResp
import com.pet.circle.main.utils.PetCircleUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.queryFollowNumLoader(context: Context, callBack: (QueryRelationInfoResp?) -> Unit) {
    PetCircleApiService.instance().queryRelationInfo(QueryRelationInfoRequest().apply {
        userId = PetCircleUtils.userId(context)
        type = 1
    }).awaitHiResponse().let {
        // If the scope was cancelled during the await, the callback is skipped entirely.
        if (isActive) {
            callBack(it.data)
        }
    }
}
