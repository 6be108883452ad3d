/*
 * Holds one chat message item as a mutable object whose fields are all vars with defaults, so an
 * instance is usable before any value is set; the class is marked Serializable. Nested classes
 * group sub-objects such as cat info, bonus entries, tails and medals. The companion object holds
 * string socket-type names, integer message and business codes, modal names, and copyFrom, which
 * builds a fresh item carrying only the feed-count and sender fields of another item.
 */
package com.hello.pet.livefeed.dataservice.model

import com.alibaba.fastjson.annotation.JSONField
import com.hello.pet.livefeed.repo.model.MsgMediaInfo
import com.hello.pet.support.entity.PetSubscriptionInfo
import java.io.Serializable

class BlockChatMessageItemData : Serializable {


    /**
     * Strings default to empty and catOnStatus to -1 rather than null, so a null here only appears
     * when it is assigned explicitly.
     */
    class CatComeInfo {
        var catArchiveId: String? = ""
        var catOnStatus: Int? = -1
        var catDetailUrl: String? = ""

    }

    class Bonusinfo {
        var bonusScore: Int? = null
        var bonusTitle: String? = null
    }

    /**
     * Instances are kept in the tail field, which is declared as a MutableList, so entries can be
     * added or removed after the item is built.
     */
    class Tail {
        var url: String? = null
        var type: String? = null
        var number: Int? = null
        var priority: Int? = null
    }

    class CatMedal {
        var catName: String? = null
        var levelStatus: Int? = null
        var medalImage: String? = null
        var medalLevel: Int? = null
        var medalLevelImage: String? = null
    }

    var action: BlockChatMsgAction? = null

    var mediaInfo: MsgMediaInfo? = null

    var addInvitedNum: Int? = 0

    var desc: String? = null

    var onlineUser: Int = 0

    var feedNoticeContent: FeedNoticeContent? = null

    var commandNo: String? = null

    var reportData: BlockChatMsgReportData? = null

    var reportFlag: Boolean = false

    /**
     * Non-null and empty by default; copyFrom replaces it with the current time in milliseconds as
     * a decimal string.
     */
    var id: String = ""

    var avatar: String = ""

    var nickname: String = ""

    var feedCount: Int = 0

    var image: String? = null

    var url: String? = null

    /**
     * Empty by default, which equals none of the SOCKET_TYPE or SOCKETTYPE constants in the
     * companion object.
     */
    var sockettype: String = ""

    var feedCountSku: String = ""

    var streamLink: String? = null

    var feedType: Int = 0

    var addFansNum: Int = 0

    var userId: String = ""

    var feedQuantity: Int = 0

    var createTime: String = ""

    var openId: String = ""

    var roomName: String? = null

    var roomCover: String? = null

    var intimacyLevelUrl: String? = null

    var roomAvatar: String? = null

    var intimacyTitle: String? = null

    var intimacyScore: Int? = null

    var intimacyLevels: List<Levels>? = null

    var achivementCycle: Int = 0

    var achivementType: Int = 0

    var catHouseId: String = ""

    var operationType: String? = null

    var message: String = ""

    var voicePath: String = ""

    var achivementCycleMessage: String = ""

    var guideType: String? = null

    var feedCatFullCountMessage: String = ""

    var imgPath: String = ""

    var achivementMessage: String = ""

    var cancelButton: String? = null

    var giftNum: Int? = null

    var mockUrl: String? = null

    var triggerScene: Int? = null

    /**
     * Defaults to 0, which matches none of the MSG_VIEW_TYPE or MSG_ANCHOR codes (1, 2, 100, 101).
     */
    var messageType: Int = 0

    var introduceMessage: IntroduceMessage? = null

    var coinNum: Int? = null

    var plateWeight: Int = 0

    var giftImage: String? = null

    var catHouseName: String? = null

    var catPictureUrl: String? = null

    var catInfo: CatComeInfo? = null

    var isHidden: Boolean = false

    var isShielding: Boolean = false

    var catName: String? = null

    var catMedal: CatMedal? = null

    var scene: String? = null

    var product: PetECProduct? = null

    var feedId: String? = null

    var feedCatFullCount: Int = 0

    var isCombineMessage: Boolean = false

    var rewardCount: Int? = null

    /**
     * Defaults to 0, which equals MSG_BUSINESS_TYPE_NORMAL, so an item whose business type is
     * never set counts as the normal type.
     */
    var businessType: Int = 0

    var messageSuffix: String? = null

    var failedDesc: String? = null

    /**
     * Empty by default, which matches neither MODAL_NAME_INVITE_SHARE nor
     * MODAL_NAME_OBTAIN_INVITE_SHARE.
     */
    var modalName: String = ""

    var modalDetailData: HashMap<String, Any?>? = null

    /**
     * Pins the fastjson key to the full name, so the is prefix of this Boolean property is kept
     * rather than dropped by getter-based naming.
     */
    @JSONField(name = "isPromptEmptyPlate")
    var isPromptEmptyPlate: Boolean = false

    var unit: String? = null

    var time: Int? = null

    var bonusInfos: List<Bonusinfo>? = null

    var totalValue: Int? = 0

    var rawMsgMap: HashMap<String, String>? = null

    var catAvatars: List<String>? = null

    var tail: MutableList<Tail>? = null

    var title: String? = null

    var icon: String? = null

    var level: Int = 0

    var accurateFeedCount: Int = 0

    var confirmButton: String? = null

    var catAvatar: String? = null

    var subTitle: String? = null

    var notifyBody: String? = null

    var lockResult: String? = null

    var liveChangeText: String? = null

    var feedScene: Int? = null

    var eventType: Int? = null

    var index: Int? = null

    var floatingView: PetSubscriptionInfo? = null

    var urlType: Int? = null

    var uuid: String? = null

    var vipStatus: Int? = null

    var giftId: String? = null

    var catArchiveId: String? = ""

    var catModal: String? = ""

    /**
     * Inferred as a non-null Int starting at 30; copyFrom does not copy it, so every copy starts
     * at 30.
     */
    var showTime = 30

    var anchorId: String? = null

    var isAnchorEnterMsg: Boolean? = false

    /**
     * Several nullable fields here default to -1 (streamLinkType to 1, the Booleans to false), so
     * a null check alone does not tell an unset value from the default.
     */
    var liveRoomType: Int? = -1

    var type: Int? = -1

    var status: Int? = -1

    var streamLinkType: Int? = 1

    var followStatus: Boolean? = false

    var phone: String = ""

    var intimacyLevelNum: Int? = -1
    var curLevel: Int? = -1

    companion object {
        const val SOCKET_TYPE_ECLIVE_MESSAGE = "ecommercelLive"

        const val SOCKET_TYPE_LIVE_FEED = "liveFeed"

        const val SOCKET_TYPE_GIFT_MESSAGE = "giftMessage"

        const val SOCKET_TYPE_HIT_GIFT_MESSAGE = "hitGiftMessage"

        const val SOCKET_TYPE_INTIMACY_MESSAGE = "intimacyMessage"

        const val SOCKET_TYPE_REWARD_COUNT_MESSAGE = "rewardCount"

        const val SOCKET_TYPE_REPETITION_FEED_MESSAGE = "repetitionFeedMessage"

        const val SOCKET_TYPE_GUARD_LIVE_ROOM_MESSAGE = "liveRoom"

        const val SOCKET_TYPE_STREAM_SWITCH = "streamswitch"

        const val SOCKET_TYPE_FEED_RETURN_COIN = "feedReturnCoin"

        const val SOCKET_TYPE_NEAR_HAS_CAT_HOUSE = "nearCatHouseTip"

        const val SOCKET_TYPE_SUBSCRIBE_CATHOUSE_TIP = "subscribeCatHouseTip"

        const val SOCKETTYPE_BUSINESS_MESSAGE = "businessMessage"

        const val SOCKET_TYPE_TRAP_LOCK_RESULT = "trapLockResult"

        const val SOCKETTYPE_EMPTYPLATEPROMPT = "emptyPlatePrompt"

        const val SOCKETTYPE_OUTCATHOUSE = "outCatHouse"

        const val SOCKETTYPE_MESSAGE = "message"

        const val SOCKETTYPE_ONOPEN = "onopen"

        const val SOCKETTYPE_MODAL = "modal"

        /**
         * Battery-swap business type.
         */
        const val MSG_BUSINESS_TYPE_CHANGED_ELEC = 1  //换电业务类型

        const val MSG_BUSINESS_TYPE_GIFT = 12

        const val MSG_BUSINESS_TYPE_NORMAL = 0

        /**
         * Normal chat message, one of the messageType codes; 2 marks a broadcast and 100 an anchor
         * system message.
         */
        const val MSG_VIEW_TYPE_NORMAL = 1 //直播间消息类型普通消息

        const val MSG_VIEW_TYPE_BROADCAST = 2 //直播间消息类型广播消息

        const val MSG_ANCHOR_LIVE_SYSTEM_MESSAGE = 100 //直播间消息类型主播系统消息

        const val MSG_ANCHOR_LIVE_ENTER_MSG = 101

        const val MODAL_NAME_INVITE_SHARE = "live_room_equity_share"

        const val MODAL_NAME_OBTAIN_INVITE_SHARE = "live_room_obtain_equity"

        /**
         * Builds a new item instead of cloning the source, which is left unchanged. The id comes
         * from the clock, so a reading of 1234 ms gives the id "1234", and two copies made in the
         * same millisecond share an id. Exactly ten fields are copied from the source. All other
         * fields, including sockettype, businessType, showTime and message, keep their defaults,
         * so a caller that needs them must set them on the result.
         */
        fun copyFrom(from: BlockChatMessageItemData): BlockChatMessageItemData {
            val item1 = BlockChatMessageItemData()
            item1.id = System.currentTimeMillis().toString()
            item1.feedQuantity = from.feedQuantity
            item1.nickname = from.nickname
            item1.feedCount = from.feedCount
            item1.accurateFeedCount = from.accurateFeedCount
            item1.avatar = from.avatar
            // Carrying messageType over keeps the copy in the same message category as the source;
            // without it the copy would fall back to 0.
            item1.messageType = from.messageType
            item1.catHouseId = from.catHouseId
            item1.feedCatFullCount = from.feedCatFullCount
            item1.feedCatFullCountMessage = from.feedCatFullCountMessage
            item1.feedType = from.feedType
            return item1
        }
    }
}
