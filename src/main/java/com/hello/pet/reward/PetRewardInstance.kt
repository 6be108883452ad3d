package com.hello.pet.reward

import com.cytavel.publicbundle.logger.Logger

/**
 * One rewarded-video player per ad slot, kept while its video is being shown so a page's repeated
 * calls reach the same player; dropped when the video closes.
 */
object PetRewardInstance {
    private val videos = HashMap<String, PetRewardVideo>()

    @Synchronized
    fun getOrCreateVideo(slotId: String?): PetRewardVideo? {
        if (slotId.isNullOrEmpty()) return null
        return videos.getOrPut(slotId) { PetRewardVideo() }
    }

    @Synchronized
    fun removeVideo(slotId: String?) {
        if (slotId != null) videos.remove(slotId)
    }

    @Synchronized
    fun logCacheSize() {
        Logger.debugWithTag(PetRewardVideo.TAG, "cached reward videos: ${videos.size}")
    }
}
