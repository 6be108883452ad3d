/*
 * Passes the response message to goFeedFailed, then shows the same status-3 result alert as
 * continueFeedExhausted.
 */
package com.hello.pet.livefeed.feed

import com.hello.pet.livefeed.feed.model.FeedResult
import com.cytavel.networking.http.core.HiResponse

internal fun PetFeedManager.continueFeedFailed(response: HiResponse<FeedResult>, feedType: Int) {
    goFeedFailed(response.msg)
    showFeedResultAlert(
        3,
        "",
        "",
        feedType,
        blockRoomData,
        ""
    )
}
