/*
 * Singleton coin-info response handler that does nothing, for callers that must pass a result
 * callback but ignore the response.
 */
package com.hello.pet.livefeed.feed

import com.hello.pet.livefeed.feed.model.UserCoinInfo
import com.cytavel.networking.http.core.HiResponse

internal object PreloadResponseIgnoringCallback : (HiResponse<UserCoinInfo>) -> Unit {
    override fun invoke(it: HiResponse<UserCoinInfo>) {}
}
