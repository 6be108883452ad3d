/*
 * Holds the parameters of one share action as mutable fields that callers fill in and then flatten
 * with toHashMap. Most fields default to an empty string, and the map stores each field under a
 * key equal to its property name.
 */
package com.hello.pet.support.alert.wukong.model

class DynamicShareData {

    var shareUrl: String = ""
    /**
     * Nullable yet defaulting to an empty string, so groupChatId and topicId are null only when a
     * caller assigns null, and toHashMap then stores null under that key.
     */
    var groupChatId: String? = ""
    var topicId: String? = ""
    var groupChatName: String = ""
    var groupChatDesc: String = ""
    var shareUserId: String = ""
    var shareType: String = ""
    /**
     * Defaults to "0" rather than empty, so the map carries "0" when no form is set.
     */
    var shareForm: String = "0"
    var pageIdType: String = ""
    var toPageIdType: String = ""
    var businessId: String = ""

    var catHouseId: String = ""

    /**
     * 标题
     */
    var title: String? = ""

    /**
     * 描述信息
     */
    var desc: String? = ""
    /**
     * Like title and desc, this is nullable with an empty default.
     */
    var imgPath: String? = ""

    /**
     * 猫屋名称
     */
    var catHouseName: String = "街猫"
    var appVersion: String = ""

    /**
     * 跟踪来自于那个页面
     */
    var fromPageId: String = ""

    /**
     * 小程序类型
     */
    var miniProgramType: String = ""

    /**
     * 页面块
     */
    var blockType: String = ""

    /**
     * 消息id
     */
    var messageId: String = ""


    // 分享开关类型
    var shareSwitchType: String = ""

    // 来源模块
    var source: String = ""

    // 配置的投喂动态首次投喂条数
    var configInvitedFeedFirst: String = "10"

    //空间副标题开关
    var mainSubtitleSwitch: String = ""


    /**
     * Builds a fresh map on every call that holds all 25 properties. Changing the returned map
     * does not change this object.
     */
    fun toHashMap(): HashMap<String, Any?> {
        val hashMap = HashMap<String, Any?>()
        hashMap["shareUrl"] = shareUrl
        hashMap["groupChatId"] = groupChatId
        hashMap["topicId"] = topicId
        hashMap["groupChatName"] = groupChatName
        hashMap["groupChatDesc"] = groupChatDesc
        hashMap["shareUserId"] = shareUserId
        hashMap["shareType"] = shareType
        hashMap["shareForm"] = shareForm
        hashMap["pageIdType"] = pageIdType
        hashMap["toPageIdType"] = toPageIdType
        hashMap["businessId"] = businessId
        hashMap["catHouseId"] = catHouseId
        hashMap["title"] = title
        hashMap["desc"] = desc
        hashMap["imgPath"] = imgPath
        hashMap["catHouseName"] = catHouseName
        hashMap["appVersion"] = appVersion
        hashMap["blockType"] = blockType
        hashMap["fromPageId"] = fromPageId
        hashMap["messageId"] = messageId
        hashMap["miniProgramType"] = miniProgramType
        hashMap["shareSwitchType"] = shareSwitchType
        hashMap["source"] = source
        // Kept as a string, so the map holds the text "10" by default, not a number.
        hashMap["configInvitedFeedFirst"] = configInvitedFeedFirst
        hashMap["mainSubtitleSwitch"] = mainSubtitleSwitch
        return hashMap
    }
}
