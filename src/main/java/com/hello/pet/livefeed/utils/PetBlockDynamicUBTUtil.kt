/*
 * Reports exposure and click of the blue challenge-topic button on homepage feed items through
 * PetUbt, each with the feed id and the topic id.
 */
package com.hello.pet.livefeed.utils

import com.hello.pet.livefeed.dataservice.model.PetUserFeedDetail
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent

object PetBlockDynamicUBTUtil {
    /**
     * 挑战赛话题 蓝色跳转按钮 曝光上报
     */
    fun trackChallengeTopicExpose(record: PetUserFeedDetail) {
        val event = PetExposeEvent("miaowa_homepage", "miaowa_homepage_challengetopic_expo")
        // A missing feed id or topic becomes an empty string, so both keys are always sent.
        PetUbt.trackExposeHash(event, hashMapOf(
            "businessId" to (record.id ?: ""),
            "topicId" to (record.challengeTopic?.id ?: "")
        ))
    }

    /**
     * 挑战赛话题 蓝色跳转按钮 点击上报
     */
    fun trackChallengeTopicClick(record: PetUserFeedDetail) {
        val event = PetClickEvent("miaowa_homepage_challengetopic_click", "miaowa_homepage")
        PetUbt.trackClickHash(event, HashMap<String, String>().apply {
            put("businessId", record.id ?: "")
            put("topicId", record.challengeTopic?.id ?: "")
        })
    }
}
