package com.hello.pet.livefeed.feed

import com.cytavel.ui.widget.HMUIToast

internal fun PetFeedManager.continueFeedExhausted(feedType: Int) {
    activity?.let {
        HMUIToast.toast(it, "")
    }
    handleFeedResult(
        3,
        "",
        "",
        feedType,
        blockRoomData,
        ""
    )
}
