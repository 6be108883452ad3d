/*
 * Sends one continued feed request and applies the result to the manager. The request is built
 * from the arguments and from manager state such as repetitionId, blockRoomData and the user feed
 * content. A success that needs verification goes to verifyCodeCheck. Any other success bumps
 * feedCount, records the feed for tracking and sets the lock and record ids. Failures branch on
 * code 4002 and on feedCount. After a prior success they dismiss the alerts and post
 * continueFeedExhausted or continueFeedFailed on the main thread. Without one, they open the pay
 * alert or call goFeedFailed.
 */
package com.hello.pet.livefeed.feed

import com.hello.pet.livefeed.repo.request.UserFeedCatFoodRequest
import com.hello.pet.support.servicemanager.processResponse
import com.hello.pet.support.ubt.PetFeedCoreUbt
import com.hello.petplayer.ubt.PetUbtUtils
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import com.hello.pet.livefeed.utils.PetFeedUbtUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal suspend fun PetFeedManager.goContinueFeedRequest(
    houseId: String,
    feedQuantity: Int,
    blockCode: String,
    feedSource: Int,
    isMockFeed: Int,
    feedType: Int,
    adSource: String,
    recTraceId: String,
    extraInfo: String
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
        this.recTraceId = recTraceId
        extra_info = extraInfo
        // This is the manager's own repetitionId, and the same value drives the tracing guard
        // below.
        repetitionId = this@goContinueFeedRequest.repetitionId
        rec_info = blockRoomData?.rec_info
        // recordVideoFlag is only assigned when user feed content exists.
        getUserFeedContent()?.let {
            recordVideoFlag = isFeedEnableVideoRecord(it.recordVideoFlag == true)
        }
    }
    var eventId = ""
    // The manager-wide feedType becomes 1 for request type 0 and 10 for any other value, so
    // request type 2 gives 10.
    if (feedRequest.feedType == 0) {
        this.feedType = 1
        eventId = ""
    } else {
        this.feedType = 10
        eventId = ""
    }
    // continueFeedBefore is tracked once per repetitionId, so repeated calls with an unchanged id
    // skip it.
    if (repetitionId != tracedFeedId) {
        tracedFeedId = repetitionId
        PetFeedCoreUbt.continueFeedBefore()
    }
    val response = feedApi.feedUserCatFood(feedRequest).awaitHiResponse()
    Logger.debugWithTag(
        "feed",
        "goFeedCatFood = ${response.isSuccess}, data = ${response.data}"
    )
    PetUbtUtils.roomId = ""
    if (processResponse(response)) {
        val feedResult = response.data
        if (feedResult == null) return
        // Verification results go to verifyCodeCheck with the continue flag true and return before
        // feedCount, the lock or the record ids change.
        if (feedResult.verifyFlag) {
            verifyCodeCheck(
                feedResult,
                feedRequest,
                feedType,
                response.msg,
                true,
                houseId,
                eventId
            )
            return
        }
        // feedCount decides below whether a later failure shows a result alert or falls back to
        // the first-feed handling.
        feedCount += 1
        val extraParam = extraTrace ?: HashMap()
        extraParam["scene"] = feedAlertExtraData?.get("scene").toString()
        PetFeedUbtUtils.trackFeedSuccess(
            houseId,
            eventId,
            feedCount.toString(),
            extraTrace,
            repetitionId
        )
        PetFeedManager.isFeedLocked = true
        if (feedRequest.recordVideoFlag) {
            // feedRecordId is only updated for requests that record video, while recordName is
            // updated on every accepted feed.
            feedRecordId = feedResult.recordId
        }
        recordName = feedResult.recordId
    } else {
        PetFeedCoreUbt.continueFeedAfter(response.code, response.msg)
        // For code 4002, one or more earlier successes give the exhausted alert on the main
        // thread, and zero opens the pay alert.
        if (response.code == 4002) {
            dismissCurrentAlerts()
            if (feedCount >= 1) {
                GlobalScope.launch(Dispatchers.Main) {
                    continueFeedExhausted(feedType)
                }
            } else {
                showNewPayAlert(getActivity(), true)
            }
        } else {
            // For any other code, one or more successes mean the alerts are dismissed before the
            // failure alert is posted on the main thread.
            if (feedCount >= 1) {
                dismissCurrentAlerts()
                GlobalScope.launch(Dispatchers.Main) {
                    continueFeedFailed(response, feedType)
                }
            } else {
                goFeedFailed(response.msg)
            }
        }
    }
}
