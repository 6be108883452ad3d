/*
 * Carries one cat house's detail: lite info, subscription and online counts, daily feeding
 * figures, share text, trap info and carousel entries. Fastjson @JSONField annotations fix the
 * JSON key names, mainly for the is-prefixed fields.
 */
package com.hello.pet.livefeed.dataservice.model

import com.alibaba.fastjson.annotation.JSONField
import org.codehaus.jackson.annotate.JsonProperty

    class CatHouseDetail {
        var liteInfo: CatHouseLiteInfo? = null
        var subscribeCount: Int = 0

        @JSONField(name = "isSubscribe")
        var isSubscribe: Boolean? = false

        @JSONField(name = "isPromptEmptyPlate")
        var isPromptEmptyPlate: Boolean = false
        var onlineUser: Int = 0
        var tempMsgList: ArrayList<BlockChatMessageItemData>? = null

        /**
         * The JSON key isCat binds to the property cat; as a nullable Int it stays null when the
         * key never arrives, unlike a 0.
         */
        @JSONField(name = "isCat")
        var cat: Int? = null

        @JSONField(name = "deviceFood")
        var deviceFood: String = ""

        @JSONField(name = "plateWeight")
        var plateWeight: String = ""

        @JSONField(name = "isOperationShow")
        var operationShow: Int? = null
        var coverImage: String = ""
        var supportFreezeDrying: Int = 0
        var todayFeedUserCount: Int = 0    //今日喂食人数
        var todayShowCount: Int = 0        //今日直播场次
        var todayFeedCount: Int = 0
        var shareTitle: String? = null
        var shareSubTitle: String? = null
        var message: String? = null
        /**
         * Starts at -1, so an unset code differs from a real 0.
         */
        var messageCode: Int? = -1
        var distance: String? = null
        /**
         * Uses Jackson's JsonProperty, not fastjson's JSONField, so this explicit name only guides
         * Jackson binding.
         */
        @JsonProperty("catHouseGuardian")
        var catHouseGuardian: Boolean? = null

        var trapInfo: TrapInfo? = null

        //轮播位图
        var carouselList: List<CarouseList>? = null

        /**
         * Lists every field except catHouseGuardian and carouselList.
         */
        override fun toString(): String {
            return "CatHouseDetail(" +
                "liteInfo=$liteInfo, subscribeCount=$subscribeCount, isSubscribe=$isSubscribe, " +
                "isPromptEmptyPlate=$isPromptEmptyPlate, onlineUser=$onlineUser, tempMsgList=$tempMsgList, " +
                "cat=$cat, deviceFood='$deviceFood', plateWeight='$plateWeight', operationShow=$operationShow, " +
                "coverImage='$coverImage', supportFreezeDrying=$supportFreezeDrying, todayFeedUserCount=$todayFeedUserCount, " +
                "todayShowCount=$todayShowCount, todayFeedCount=$todayFeedCount, " +
                "shareTitle=$shareTitle, shareSubTitle=$shareSubTitle, message=$message, messageCode=$messageCode, " +
                "distance=$distance, trapInfo=$trapInfo)"
        }

    }
