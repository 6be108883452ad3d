package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 进入到直播间的请求
 */
@ActionValue("pet.user.app.home.enterLiveRoom")
@JsonIgnoreProperties(ignoreUnknown = true)
class EnterLiveRoomStreamLinkRequest(
        var deviceId:String = "",
        var catHouseId:String = ""
) : PetLiveFeedApiModel() {

}
