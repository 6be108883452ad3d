/*
 * Sends a single feed request and shows its outcome. It builds the request the same way as the
 * continued path, except that there is no repetitionId. It tracks feedBefore on every call. A
 * result that needs verification goes to verifyCodeCheck with the continue flag false. Any other
 * success sets the lock and record ids and shows the result alert with the returned status.
 * Failures open the pay alert for code 4002 and call goFeedFailed otherwise.
 */
package com.hello.pet.livefeed.feed

import com.hello.pet.livefeed.repo.request.UserFeedCatFoodRequest
import com.hello.pet.support.servicemanager.processResponse
import com.hello.pet.support.ubt.PetFeedCoreUbt
import com.hello.petplayer.ubt.PetUbtUtils
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger

internal suspend fun PetFeedManager.goFeedRequest(
    houseId: String,
    feedQuantity: Int,
    blockCode: String,
    feedSource: Int,
    isMockFeed: Int,
    feedType: Int,
    adSource: String,
    extraInfo: String,
    recTraceId: String
) {
    val feedRequest = UserFeedCatFoodRequest().apply {
        id = houseId
        this.feedQuantity = feedQuantity
        this.blockCode = blockCode
        this.feedSource = feedSource
        mockFeed = isMockFeed
        this.feedType = feedType
        timestamp = System.currentTimeMillis()
        this.adSource = adSource
        extra_info = extraInfo
        this.recTraceId = recTraceId
        rec_info = blockRoomData?.rec_info
        getUserFeedContent()?.let {
            recordVideoFlag = isFeedEnableVideoRecord(it.recordVideoFlag == true)
        }
    }
    // The manager-wide feedType becomes 1 for request type 0 and 10 for anything else.
    if (feedRequest.feedType == 0) {
        this.feedType = 1
    } else {
        this.feedType = 10
    }
    PetFeedCoreUbt.feedBefore()
    val response = feedApi.feedUserCatFood(feedRequest).awaitHiResponse()
    Logger.debugWithTag(
        "feed",
        "goFeedCatFood = ${response.isSuccess}, data = ${response.data}"
    )
    PetUbtUtils.roomId = ""
    if (processResponse(response)) {
        val feedResult = response.data
        if (feedResult == null) return
        // The result is returned early, so verification leaves the lock, the record ids and the
        // alert unchanged.
        if (feedResult.verifyFlag) {
            verifyCodeCheck(
                feedResult,
                feedRequest,
                feedType,
                response.msg,
                false
            )
            return
        }
        PetFeedManager.isFeedLocked = true
        if (feedRequest.recordVideoFlag) {
            feedRecordId = feedResult.recordId
        }
        recordName = feedResult.recordId
        // The alert receives the server's status and recordId directly, unlike the fixed status 3
        // used by the continued path.
        showFeedResultAlert(feedResult.status, "", feedResult.recordId, feedType, blockRoomData, response.msg)
        // feedAfter is tracked on success only for status 4, with code 0.
        if (feedResult.status == 4) {
            PetFeedCoreUbt.feedAfter(0, response.msg, feedResult.status.toString())
        }
    } else {
        PetFeedCoreUbt.feedAfter(response.code, response.msg)
        // Code 4002 dismisses the current alerts before the pay alert opens, and other codes leave
        // them up.
        if (response.code == 4002) {
            dismissCurrentAlerts()
            showNewPayAlert(getActivity(), true)
        } else {
            goFeedFailed(response.msg)
        }
    }
}
