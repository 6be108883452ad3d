/*
 * Stores fetched feed content and extra alert data on the manager, then passes the callback to its
 * data-loaded step as a function object.
 */
package com.hello.pet.livefeed.feed

import com.hello.pet.livefeed.feed.model.UserFeedContent
import com.cytavel.networking.http.core.HiResponse
import java.util.HashMap

internal class UpdateFeedPreloadDataAction(
    private val manager: PetFeedManager,
    private val feedContent: UserFeedContent?,
    private val res: HiResponse<HashMap<String, Any>>,
    private val callback: () -> Unit
) {
    suspend operator fun invoke() {
        manager.setUserFeedContent(feedContent)
        manager.feedAlertExtraData = res.data
        // Runs after both stores so the manager sees the new content and alert data.
        manager.onDataLoaded(CallbackInvoker(callback))
    }
}
