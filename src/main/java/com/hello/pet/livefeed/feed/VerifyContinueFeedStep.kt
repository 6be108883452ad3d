/*
 * Passes the response message to petFeedManager.goFeedFailed, then shows the result alert with
 * status SUCCESS_WAIT_TAKE.
 */
package com.hello.pet.livefeed.feed

import com.hello.pet.livefeed.feed.model.FeedResult
import com.cytavel.networking.http.core.HiResponse

/**
 * 显示错误消息，并以 SUCCESS_WAIT_TAKE 状态处理投喂结果
 */
internal fun verifyContinueFeedStep(
    petFeedManager: PetFeedManager,
    res: HiResponse<FeedResult>,
    feedType: Int
){
    petFeedManager.goFeedFailed(res.msg)
    // The three text arguments are empty; only feedType and the manager's blockRoomData carry
    // data.
    petFeedManager.showFeedResultAlert(
        FeedResult.SUCCESS_WAIT_TAKE,
        "",
        "",
        feedType,
        petFeedManager.blockRoomData,
        ""
    )
}
