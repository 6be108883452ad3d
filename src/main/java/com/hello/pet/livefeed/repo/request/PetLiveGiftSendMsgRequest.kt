/*
 * Request body for the pet.user.sendLiveMessage action. Every field starts null and is filled in
 * by the caller, except messageType, which starts at 1.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("pet.user.sendLiveMessage")
class PetLiveGiftSendMsgRequest: PetLiveFeedApiModel() {
    var giftId:String?=null
    var giftNum:Int? = null
    var userNewId:String? = null
    var rewardUserId:String? = null
    var liveRoomId:String? = null
    var businessId:String? = null
    var messageType:Int? = 1
}
