/*
 * Singleton coin-info response callback that ignores the response and is passed by the
 * asynchronous feed update.
 */
package com.hello.pet.livefeed.feed

import com.hello.pet.livefeed.feed.model.UserCoinInfo
import com.cytavel.networking.http.core.HiResponse

internal object UpdateFeedAsyncResultCallback : (HiResponse<UserCoinInfo>) -> Unit {
    override fun invoke(it: HiResponse<UserCoinInfo>) {}
}
