/*
 * Copies coin info from a shared response reference onto the manager. It then either calls the
 * callback directly or passes it to the manager's data-loaded step.
 */
package com.hello.pet.livefeed.feed

import com.hello.pet.livefeed.feed.model.UserCoinInfo
import com.cytavel.networking.http.core.HiResponse
import kotlin.jvm.internal.Ref

internal class UpdateFeedPreloadCoinAction(
    private val manager: PetFeedManager,
    private val res: Ref.ObjectRef<HiResponse<UserCoinInfo>>,
    private val onlyCoinInfo: Boolean,
    private val callback: () -> Unit
) {
    suspend operator fun invoke() {
        manager.userCoinInfo = res.element.data
        // If there is no feed content, nothing is updated; a null coin info or null general value
        // sets the balance to 0.
        manager.getUserFeedContent()?.leftFeedMoney = manager.userCoinInfo?.general ?: 0

        // When true, the data-loaded step is skipped.
        if (onlyCoinInfo) {
            callback()
        } else {
            manager.onDataLoaded(CallbackInvoker(callback))
        }
    }
}
