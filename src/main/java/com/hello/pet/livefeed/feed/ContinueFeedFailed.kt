package com.hello.pet.livefeed.feed

import com.hello.pet.livefeed.feed.model.FeedResult
import com.cytavel.networking.http.core.HiResponse

internal fun PetFeedManager.continueFeedFailed(response: HiResponse<FeedResult>, feedType: Int) {
    showFeedError(response.msg)
    handleFeedResult(
        3,
        "",
        "",
        feedType,
        blockRoomData,
        ""
    )
}
