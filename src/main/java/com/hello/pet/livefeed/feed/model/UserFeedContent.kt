/*
 * Models a user's feeding content: quantity and day counts, display text, and nested holders for
 * stuck-food state, card, top pattern and alert URLs. toHashMap copies only the nine flat scalar
 * fields into a map keyed by their property names. Nested objects, nullable fields and the
 * activity and feedCardDto maps are left out of that map.
 */
package com.hello.pet.livefeed.feed.model

/**
 * Description: 用户喂食内容
 */

class UserFeedContent {
    /**
     * This field is a raw map, not the nested Activity class declared below.
     */
    var activity: HashMap<String, Any>? = null
    var handleStuckDto: HandleStuckDto? = null
    var extraInfo: String? = null
    var sourceUrl: SourceUrl? = null
    /**
     * The Int fields default to 0 and content defaults to an empty string, so toHashMap never
     * stores a null value.
     */
    var baseQuantity = 0
    var continueDays = 0
    var lastFeedDays = 0
    var type = 0
    var todayFeedQuantityOfCatHouse = 0
    var todayFeedQuantity = 0
    var everyDayFeedRatio = 0
    var content = ""
    var recordVideoFlag: Boolean? = null
    var leftFeedMoney = 0
    var stuckFoodInfo: StuckFoodInfo? = null
    var stuckFoodStatusDto: StuckFoodStatusDto? = null
    var card: Card? = null
    var topPattern: TopPattern? = null
    var feedCardDto: HashMap<String, Any>? = null
    var recommendTagId: String? = null



    class Card {
        var type: Int? = null
        var freeCount:Int?=null
    }

    class Activity {
        var mainTitle: String? = null
        var subTitle: String? = null
    }

    class StuckFoodStatusDto {
        var stuckStatus: Int? = null
        var stuckFoodContent: ArrayList<String>? = null
    }

    class StuckFoodInfo {
        /**
         * 鲜冻正常标签内容
         */
        var stuckFreezeContent: String? = null

        /**
         * 鲜冻正常标签图标
         */
        var stuckFreezeIcon: String? = null

        /**
         * 鲜冻异常标签图标
         */
        var stuckFreezeTipsIcon: String? = null

        /**
         * 猫粮正常标签内容
         */
        var stuckCatFoodContent: String? = null

        /**
         * 猫粮正常标签图标
         */
        var stuckCatFoodIcon: String? = null

        /**
         * 猫粮异常标签图标
         */
        var stuckCatFoodTipsIcon: String? = null
    }

    class HandleStuckDto {
        /**
         * 食物状态
         */
        var status: Int? = null

        /**
         * 申请协助处理人名称
         */
        var handleName: String? = null

        /**
         * 申请协助处理人头像
         */
        var headSculpture: String? = null
    }

    class TopPattern {
        var scene:Int?=null
    }


    fun toHashMap(): HashMap<String, Any> {
        // A new map is built on each call, so writing to it does not change this object's fields.
        val hashMap = HashMap<String, Any>()
        hashMap["type"] = type
        hashMap["todayFeedQuantityOfCatHouse"] = todayFeedQuantityOfCatHouse
        hashMap["todayFeedQuantity"] = todayFeedQuantity
        hashMap["baseQuantity"] = baseQuantity
        hashMap["continueDays"] = continueDays
        hashMap["lastFeedDays"] = lastFeedDays
        // Only everyDayFeedRatio is stored as a String, so a ratio of 5 becomes "5"; the other
        // numbers stay Int.
        hashMap["everyDayFeedRatio"] = everyDayFeedRatio.toString()
        hashMap["content"] = content
        hashMap["leftFeedMoney"] = leftFeedMoney
        return hashMap
    }

    class SourceUrl {
        var feedSuccessUrl: String? = null
        var feedAlertUrl: String? = null
        var feedAlertStuckUrl: String? = null
        var feedingAlertUrl: String? = null
    }
}
