package com.hello.pet.livefeed.dataservice.model

import java.io.Serializable

/**
 * A user's live room while it is on: room info for viewers and the anchor, and the room data
 * that fills the block. [liveRoomType] 2 means the room belongs to a cat house ([businessId]).
 */
class PetUserLiveData : Serializable {
    var id: String? = null
    var businessId: String? = null
    var liveRoomType: Int? = null
    var onlineNum: String? = null
    var roomName: String? = null
    var roomCover: String? = null
    var roomAvatar: String? = null
    var rewardCount: String? = null
    var liveRoomData: LiveRoom? = null

    class LiveRoom : Serializable {
        var blockCode: String? = null
        var catHouseId: String? = null
        var businessId: String? = null
        var catHouseName: String? = null
        var streamType: Int? = null
        var isOperationShow: Int? = null
        var streamLinkType: Int? = null
        var templateKey: String? = null
        var streamLink: String? = null
        var onlineNum: Int? = null
        var subscribeFlag: Boolean? = null
        var subscribeNum: Int? = null
        var avatarList: ArrayList<String>? = null
    }
}
