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
        repetitionId = traceFeedId
        rec_info = blockRoomData?.rec_info
        getUserFeedContent()?.let {
            recordVideoFlag = isFeedEnableVideoRecordOf(it.recordVideoFlag == true)
        }
    }
    var eventId = ""
    if (feedRequest.feedType == 0) {
        this.feedType = 1
        eventId = ""
    } else {
        this.feedType = 10
        eventId = ""
    }
    if (traceFeedId != shareFeedId) {
        shareFeedId = traceFeedId
        PetFeedCoreUbt.continueFeedBefore()
    }
    val response = feedService.feedCatFood(feedRequest).awaitHiResponse()
    Logger.debugWithTag(
        "feed",
        "goFeedCatFood = ${response.isSuccess}, data = ${response.data}"
    )
    PetUbtUtils.roomId = ""
    if (processResponse(response)) {
        val feedResult = response.data
        if (feedResult == null) return
        if (feedResult.verifyFlag) {
            verifyAndShowDialog(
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
        setFeedTimes(feedTimes + 1)
        val extraParam = extraTrace ?: HashMap()
        extraParam["scene"] = extraParams?.get("scene").toString()
        PetFeedUbtUtils.trackFeedSuccess(
            houseId,
            eventId,
            feedTimes.toString(),
            extraTrace,
            traceFeedId
        )
        PetFeedManager.isRecordVideoFlag = true
        if (feedRequest.recordVideoFlag) {
            setRecordIdOf(feedResult.recordId)
        }
        feedSource = feedResult.recordId
    } else {
        PetFeedCoreUbt.continueFeedAfter(response.code, response.msg)
        if (response.code == 4002) {
            dismissAllAlerts()
            if (feedTimes >= 1) {
                GlobalScope.launch(Dispatchers.Main) {
                    continueFeedExhausted(feedType)
                }
            } else {
                showNewPayAlert(activity, isByPresented = true)
            }
        } else {
            if (feedTimes >= 1) {
                dismissAllAlerts()
                GlobalScope.launch(Dispatchers.Main) {
                    continueFeedFailed(response, feedType)
                }
            } else {
                showFeedError(response.msg)
            }
        }
    }
}
