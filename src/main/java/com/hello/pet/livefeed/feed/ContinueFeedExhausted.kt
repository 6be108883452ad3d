/*
 * Shows a toast on the current activity when there is one, then the status-3 result alert for
 * feedType.
 */
package com.hello.pet.livefeed.feed

import com.cytavel.ui.widget.HMUIToast

internal fun PetFeedManager.continueFeedExhausted(feedType: Int) {
    getActivity()?.let {
        HMUIToast.toast(it, "")
    }
    showFeedResultAlert(
        3,
        "",
        "",
        feedType,
        blockRoomData,
        ""
    )
}
