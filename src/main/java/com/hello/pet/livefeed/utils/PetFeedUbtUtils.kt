/*
 * Sends click and page analytics events for the live-room feeding flow through PetUbt. Each method
 * builds an event with a fixed event id and page id and fills a string map of parameters. Where a
 * caller's eventMap is accepted, it is merged last. The page-in and page-out events share one id
 * and one set of parameters.
 */
package com.hello.pet.livefeed.utils

import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent

object PetFeedUbtUtils {

    // 投喂成功
    fun trackFeedSuccess(
        roomId: String, type: String, times: String, eventMap: HashMap<String, String>? = null, continueFeedUUID: String
    ) {
        val click = PetClickEvent(
            "miaowa_app_homepage_live_feedingsucceed_feed_cli",
            "miaowa_homepage",
        )
        val map = HashMap<String, String>()
        map["liveroomID"] = roomId
        map["type"] = type
        map["times"] = times
        map["uuid"] = continueFeedUUID
        map["opType"] = "1"
        // Merged after the fixed keys, so a caller entry with the same key, such as opType or
        // uuid, replaces the built-in value.
        eventMap?.let {
            map.putAll(eventMap)
        }
        PetUbt.trackClickHash(click, map)
    }

    // 投喂成功后分享
    fun trackFeedShare(
        roomId: String, shareType: String, times: String, eventMap: HashMap<String, String>? = null, continueFeedUUID: String
    ) {
        val click = PetClickEvent(
            "miaowa_app_homepage_live_feedingsucceed_share_cli",
            "miaowa_homepage",
        )
        val map = HashMap<String, String>()
        map["liveroomID"] = roomId
        // The share type goes under the same "type" key that trackFeedSuccess uses for its feed
        // type.
        map["type"] = shareType
        map["times"] = times
        map["uuid"] = continueFeedUUID
        map["opType"] = "1"
        eventMap?.let {
            map.putAll(eventMap)
        }
        PetUbt.trackClickHash(click, map)
    }

    // 投喂成功充值按钮
    fun trackRechargeClick(eventMap: HashMap<String, String>? = null) {
        val click = PetClickEvent(
            "miaowa_app_homepage_live_feeding_recharge_cli",
            "miaowa_homepage",
        )
        // A null eventMap sends an empty map; unlike the other clicks, no opType is added.
        PetUbt.trackClickHash(click, eventMap ?: HashMap())
    }

    // 投喂过程中关闭
    fun trackFeedClose(times: String, liveroomID: String, eventMap: HashMap<String, String>? = null) {
        val click = PetClickEvent(
            "miaowa_app_homepage_live_feedprocessing_close_cli",
            "miaowa_homepage",
        )
        // Carries only times and the room id, with no uuid or opType unless the caller's eventMap
        // adds them.
        val map = HashMap<String, String>()
        map["times"] = times
        map["liveroomID"] = liveroomID
        eventMap?.let {
            map.putAll(eventMap)
        }
        PetUbt.trackClickHash(click, map)
    }

    // 推荐流投喂页点击
    fun trackFeedPageClick(eventMap: HashMap<String, String>? = null) {
        val click = PetClickEvent("app_miaowa_mp_live_recom_feed_feedpage_cli", "app_miaowa_mp_live_recom_feed_feedpage")
        val map = HashMap<String, String>()
        // The trace id comes from the rec trace manager for the feed ad source and becomes an
        // empty string when that manager or its id is null.
        val petRecTraceManager = PetRecTraceManager.getRecTraceManager(PetRecTraceManager.dslFeedAdsource)
        val traceId = petRecTraceManager?.getTraceId() ?: ""
        map["rec_trace_id"] = traceId
        map["opType"] = "1"
        eventMap?.let {
            map.putAll(eventMap)
        }
        PetUbt.trackClickHash(click, map)
    }

    // 投喂成功页面
    fun trackFeedSucceedPage(donggan: Int?, scene: String?) {
        val pageEvent = PetPageEvent("miaowa_app_homepage_live_feedingsucceed")
        val map = HashMap<String, String>()
        map["iscatfood"] = "1"
        // The string template turns a null donggan into the literal text "null", not an empty
        // value.
        map["isdonggan"] = "$donggan"
        map["scene"] = scene ?: ""
        map["opType"] = "1"
        PetUbt.trackPageHash(pageEvent, map)
    }

    // 投喂成功页面离开
    fun trackFeedPageOut(donggan: Int?, scene: String?) {
        // Uses the same event id and parameters as trackFeedSucceedPage, so leave events match
        // their enter events.
        val out = PetPageOutEvent("miaowa_app_homepage_live_feedingsucceed")
        val map = HashMap<String, String>()
        map["iscatfood"] = "1"
        map["isdonggan"] = "$donggan"
        map["scene"] = scene ?: ""
        map["opType"] = "1"
        PetUbt.trackPageOutHash(out, map)
    }
}
