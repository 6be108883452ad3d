/*
 * Mutable holder for one live-feed chat socket message: sender details, feed counts, achievement
 * text, media paths and display flags. The companion keeps socket type strings, and most fields
 * start as empty strings rather than null.
 */
package com.hello.pet.livefeed.dataservice.model

import java.util.ArrayList

class BlockChatMessageItemDataTest {
    companion object {
        fun copyFrom(from: BlockChatMessageItemDataTest): BlockChatMessageItemDataTest {
            return BlockChatMessageItemDataTest()
        }

        const val SOCKETTYPE_ONOPEN = "onopen"
        const val SOCKETTYPE_MESSAGE = "message"//普通聊天信息
        const val SOCKETTYPE_EMPTYPLATEPROMPT = "emptyPlatePrompt"
        const val SOCKETTYPE_OUTCATHOUSE = "outCatHouse"//用户退出猫屋
    }

    var id: String = ""
    var feedCount: String = ""
    var avatar: String = ""
    var nickname: String = ""
    /**
     * Stays null until assigned; no list is created by default.
     */
    var combineNickNameList: ArrayList<String>? = null
    var phone: String = ""
    var sockettype: String = ""
    var feedCountSku: String = ""
    var userId: String = ""
    var createTime: String = ""
    var openId: String = ""
    var catHouseId: String = ""
    var message: String = ""
    var voicePath: String = ""
    var feedQuantity: String = ""
    var messageType: String = ""
    var achivementCycle: String = ""
    var achivementCycleMessage: String = ""
    var feedCatFullCount: String = ""
    var feedCatFullCountMessage: String = ""
    var imgPath: String = ""
    var achivementType: String = ""
    var achivementMessage: String = ""
    var accurateFeedCount: String = ""
    var onlineUser: String = ""
    var isPromptEmptyPlate: Boolean = false//是否提示空食盆
    var isCombineMessage: Boolean = false
    var isHidden: Boolean = false
    var isShielding: Boolean = false//是否屏蔽
    /**
     * Holds items of BlockChatMessageItemData, a separate class, and starts as null.
     */
    var rawMsgList: ArrayList<BlockChatMessageItemData>? = null
}
