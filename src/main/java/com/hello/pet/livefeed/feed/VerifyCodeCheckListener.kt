/*
 * Handles a verification dialog result. Only the string "1" triggers a call: feeding directly when
 * isFeed is true, or running the continue-feed check otherwise, with the stored request and feed
 * type.
 */
package com.hello.pet.livefeed.feed

import com.hello.pet.livefeed.dialog.PetVerificationDialogManager
import com.hello.pet.livefeed.repo.request.UserFeedCatFoodRequest

class VerifyCodeCheckListener(
    private val isFeed: Boolean,
    private val manager: PetFeedManager,
    private val request: UserFeedCatFoodRequest,
    private val feedType: Int
) : PetVerificationDialogManager.OnActionListener {
    override fun onResult(s: String) {
        // Any other result string is ignored, and exceptions from either call are caught and
        // dropped here.
        when (s) {
            "1" -> try {
                if (isFeed) {
                    manager.feedCatFoodOf(request, feedType)
                } else {
                    manager.verifyContinueFeed(request, feedType)
                }
            } catch (e: Exception) {
            }
        }
    }
}
