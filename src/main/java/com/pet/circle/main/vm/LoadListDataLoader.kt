/*
 * Loads one page of feed records, choosing the endpoint and request fields from model.circleType.
 * It then updates the model's paging state and re-types each record's detail before handing the
 * data to the action. The cursor model.lastUserFeedId is sent with each request and replaced from
 * each reply, so loads must run one after another in page order. Unhandled circle types, failed
 * calls and null responses all end in action(null).
 */
package com.pet.circle.main.vm

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.hello.pet.support.config.PetBaseConfig
import com.hello.pet.support.utils.PetAppUtils
import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.circle.main.api.PetCircleApiService
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.circle.main.entity.PetCircleFeedListRequest
import com.pet.circle.main.entity.PetCircleFeedListResp
import com.pet.circle.main.entity.PetHotTopicDetail
import com.pet.circle.main.entity.PetHotTopicDetailV2
import com.pet.circle.main.entity.PetTopicFeedListRequest
import com.pet.circle.main.utils.PetCircleUtils
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.loadListDataLoader(
    context: Context,
    model: PetCircleViewModel,
    userId: String,
    page: Int,
    modeType: String?,
    action: (PetCircleFeedListResp?) -> Unit,
) {
    // Falls back to an empty string, so the request always gets a non-null device id.
    val deviceId = PetAppUtils.getDeviceId(context) ?: ""
    val resp =
        if (model.circleType == 5
            || model.circleType == 14
        ) {
            // Types 5 and 14 send null first and the caller's userId second. modeType?.toInt()
            // sends null when modeType is null, and throws NumberFormatException for any
            // non-numeric text.
            PetCircleApiService.instance().getFeedList(
                PetCircleFeedListRequest(
                    null,
                    userId,
                    page,
                    10,
                    null,
                    model.lastUserFeedId,
                    deviceId,
                    PetBaseConfig.pendingFeedParam,
                    modeType?.toInt(),
                )
            ).awaitHiResponse().also {
                // the pending value is only sent once
                PetBaseConfig.pendingFeedParam = ""
            }
        } else if (model.circleType == 7) {
            // Type 7 sends no pending feed param and leaves it uncleared, so the value stays for a
            // later load of type 5, 14 or 6.
            PetCircleApiService.instance().getFeedList(
                PetCircleFeedListRequest(
                    userId,
                    PetCircleUtils.userId(context),
                    page,
                    10,
                    null,
                    model.lastUserFeedId,
                    deviceId,
                    null,
                    modeType?.toInt(),
                )
            ).awaitHiResponse()
        } else if (model.circleType == 6) {
            PetCircleApiService.instance().getFeedList(
                PetCircleFeedListRequest(
                    userId,
                    PetCircleUtils.userId(context),
                    page,
                    10,
                    null,
                    model.lastUserFeedId,
                    deviceId,
                    PetBaseConfig.pendingFeedParam,
                    modeType?.toInt(),
                )
            ).awaitHiResponse().also {
                // the pending value is only sent once
                PetBaseConfig.pendingFeedParam = ""
                // Only type 6 checks for a token error. It signals a login and returns without
                // calling action, after the pending param has already been cleared.
                if (it.isTokenError) {
                    model.loginStartLiveData.postValue(true)
                    return
                }
            }
        } else if (model.circleType == 8
            || model.circleType == 9
        ) {
            // Topic feeds send 2 for type 8 and 1 for type 9, and take model.mTopicId. They send
            // no page number, so paging depends only on lastUserFeedId.
            PetCircleApiService.instance()
                .getTopicFeedList(
                    PetTopicFeedListRequest(
                        userId,
                        model.mTopicId,
                        if (model.circleType == 8) 2 else 1,
                        10,
                        model.lastUserFeedId
                    )
                )
                .awaitHiResponse()
        } else {
            null
        }
    // On failure the paging state is left unchanged.
    if (resp != null && resp.isSuccess) {
        resp.data.let {
            // Missing data or page info resets curPage to 0 and the cursor to "", so the next load
            // restarts the cursor.
            model.curPage = it?.page?.curPage ?: 0
            model.lastUserFeedId = it?.page?.lastId ?: ""
            // re-parse each record's generic detail into the class matching its type
            it?.records?.filter {
                // Round-tripping through a JSON string converts whatever detail holds into the
                // target class. Records with types outside 1 to 5 keep their detail unchanged.
                it.type == 1 ||
                        it.type == 2 ||
                        it.type == 4
            }?.forEach {
                it.detail =
                    JSONObject.parseObject(
                        JSONObject.toJSONString(it.detail),
                        PetCircleFeedListRecord::class.java
                    )
            }
            it?.records?.filter { it.type == 3 }?.forEach {
                it.detail =
                    JSONObject.parseObject(
                        JSONObject.toJSONString(it.detail),
                        PetHotTopicDetail::class.java
                    )
            }
            it?.records?.filter { it.type == 5 }?.forEach {
                it.detail =
                    JSONObject.parseObject(
                        JSONObject.toJSONString(it.detail),
                        PetHotTopicDetailV2::class.java
                    )
            }
            // Load-more is enabled only when hasNext equals 1. Null data posts false.
            model.enableLoadMoreLiveData.postValue(it?.page?.hasNext == 1)
        }
        // Even a successful call may pass null data here.
        action(resp.data)
    } else {
        action(null)
    }
}
