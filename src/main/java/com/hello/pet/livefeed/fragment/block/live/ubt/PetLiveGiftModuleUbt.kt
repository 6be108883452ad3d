/*
 * Sends click and exposure tracking events for the live gift module, taking the room, gift type,
 * streamer and claim-state parameters from its mutable fields. Callers set these fields before
 * each call, because every event reads their current values.
 */
package com.hello.pet.livefeed.fragment.block.live.ubt

import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent

class PetLiveGiftModuleUbt {

    /**
     * 用户行为数据
     */
    var pageId: String = "miaowa_homepage"

    /**
     * 直播间的id
     */
    var catHouseId = ""

    /**
     * 送礼的名称
     */
    var appreciateType = ""

    /**
     * 被打赏主播的ID
     */
    var livestreamerID = ""

    /**
     * 领取状态
     */
    var appreciateState = ""

    var extraInfo = ""


    /**
     *  ubt埋点
     *  @param buttonName 按钮的ID名字
     */
    fun giftClickUbt(buttonName: String, tempMap: HashMap<String, String>? = null) {
        // The map holds the room id, gift type, streamer id, claim state and `extra_info`.
        // `tempMap` is merged last, so its keys override these. Unlike the anchor tracker, no
        // extra ad-source info is passed.
        var event = PetClickEvent(buttonName, pageId)
        val map = HashMap<String, String>()
        map["liveroomID"] = catHouseId
        map["appreciateType"] = appreciateType
        map["livestreamerID"] = livestreamerID
        map["appreciateState"] = appreciateState
        map["extra_info"] = extraInfo
        tempMap?.also {
            map.putAll(it)
        }
        PetUbt.trackClickHash(event, map)
    }


    /**
     * Uses the same parameters and override order as `giftClickUbt`, but reports through
     * `trackExposeHash`.
     */
    fun giftExposeUbt(moduleId: String, tempMap: HashMap<String, String>? = null) {
        var event = PetExposeEvent(pageId, moduleId)
        val map = HashMap<String, String>()

        map["liveroomID"] = catHouseId
        map["appreciateType"] = appreciateType
        map["livestreamerID"] = livestreamerID
        map["appreciateState"] = appreciateState
        map["extra_info"] = extraInfo
        tempMap?.also {
            map.putAll(it)
        }
        PetUbt.trackExposeHash(event, map)
    }
}
