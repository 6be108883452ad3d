/*
 * Refreshes the manager's preloaded feed data with the flag set to true, passing no-op done and
 * result callbacks.
 */
package com.hello.pet.livefeed.feed

internal class UpdateFeedAsyncAction(
    private val manager: PetFeedManager
) {
    suspend operator fun invoke() {
        manager.updateFeedPreloadData(
            true,
            UpdateFeedAsyncDoneCallback,
            UpdateFeedAsyncResultCallback
        )
    }
}
