/*
 * Holds a user's profile, social counters, coin balances and feeding state as one flat mutable
 * record. Every property has a default, so the class can be built with no arguments and then
 * filled field by field.
 */
package com.pet.virtual.main.service.model

/**
 * Declared open, so subclasses can extend this record and keep all of its fields.
 */
open class PetUserInfo {
    var id: String? = null
    var phone: String? = null
    var registerTime: String? = null
    var headIconUrl: String? = null
    var userBkgUrl: String? = null
    var description: String? = null
    var likeCount: Long = 0
    var userFeedCount: Long = 0
    var fansCount: Long = 0
    var newFansCount: Long = 0
    var todayFeedNum: Int = 0
    var focusCount: Long = 0
    var nickname: String? = null
    var days: Int = 0
    var guardian: Int = 0
    var noticeConfig: NoticeConfig? = null
    /**
     * These Boolean? flags can be null as well as true or false, unlike hasCatFlag and remindFlag,
     * which default to false.
     */
    var isBlock: Boolean? = null
    var isBanned: Boolean? = null
    var relationStatus: Int = 0
    var todayFeedCatNum: Int = 0
    var achivementCycle: Int = 0
    var isShielding: Boolean? = null
    var avatar: String? = null
    var hasCatFlag: Boolean = false
    var canChat: Int = 0
    var adoptPetFlag: Boolean? = null
    var vipCard: VipCard? = null
    var authFlag: Int? = null
    var advertisementInfoDto: AdvertisementInfoDto? = null
    var invitedCatCoinCount: Int? = null
    var catCoin: Int? = null
    var generalCoin: Int? = null
    var exclusiveCoin: Int? = null
    var coinRedPoint: Int? = null
    var invitedUserNewCount: Int? = null
    var invitedUserCount: String? = null
    var totalCoin: String? = null
    var subscribeType: Int? = null
    var remindFlag: Boolean = false
    /**
     * Starts as an empty list rather than null, though null can still be assigned, and each
     * element may itself be null.
     */
    var tips: List<TipsInfo?>? = ArrayList()
    var supportCatHouseNum: Int? = 0
    var todaySupportHouseNum: Int = 0
    var feedSku: String? = "克"
    var feedValue: String? = "0"
    var feedCatFullCount: Int = 0
    /**
     * Defaults to 80, unlike the other counters, which start at zero.
     */
    var feedCountPerDay: Int = 80
    var continueFeedDays: Int = 0
    var msg: String = ""
    var catBubbleText: String = ""
    var openId: String? = null
    var createTime: String? = null
    var livePermissionFlag: Boolean = false
    var openCityFlag: Boolean = false
    var isGroupOwner: Boolean = false
    var bubbleType: Int = 0
}
