/*
 * Jackson-bound record for a cat house live room, covering keeper button text, card info,
 * authorization and city flags, advert fields and stream details. Unknown JSON keys are ignored.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @desc :猫屋直播 数据实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockData  {

    var catKeeperButtonText: String? = null
    var catKeeperButtonLink: String? = null
    var catKeeperTitle: String? = null
    var catKeeperSubTitle: String? = null

    var unauthorizedCardInfo: UnauthorizedCardInfo? = null

    var authorizedCardInfo: AuthorizedCardInfo? = null

    var authorizedState: String? = null
    var sameCityFlag: String? = null

    /**
     * Nullable but preset to 0, so a payload without this key leaves 0 rather than null; status
     * (-1) and streamLinkType (1) work the same way.
     */
    var advertType: Int? = 0
    var backgroundImageUrl: String? = null
    var advertisementSpaceId: String? = null


    var id: String? = null
    var status: Int? = -1
    var businessId: String? = null
    var roomAvatar: String? = null
    var anchorId: String? = null
    var roomName: String? = null
    var roomCover: String? = null
    var streamLink: String? = null
    var streamLinkType: Int? = 1
    var catHouseId: String? = null
    /**
     * The only non-nullable property in this class, starting at 0.
     */
    var onlineNum: Int = 0
    var liveChangeText: String? = null

}
