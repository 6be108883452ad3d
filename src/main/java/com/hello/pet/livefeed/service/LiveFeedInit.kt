/*
 * Registers a new feed manager instance in the service registry under a fixed key, so other code
 * can look it up.
 */
package com.hello.pet.livefeed.service

import com.hello.pet.livefeed.feed.PetFeedManager
import com.hello.pet.support.servicemanager.PetServiceManager

object LiveFeedInit {
    fun registerFeedService() {
        PetServiceManager.registerService(
            "PET_FEED_MANAGER_SERVICE", PetFeedManager()
        )
    }
}
