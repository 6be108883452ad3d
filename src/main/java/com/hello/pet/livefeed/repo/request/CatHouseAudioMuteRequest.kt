/*
 * Carries the mute setting with cat house and user ids; mute is a nullable Boolean, so it can be
 * unset rather than false.
 */
package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 直播间静音设置请求
 */
@ActionValue("pet.user.app.home.setAudioMute")
@JsonIgnoreProperties(ignoreUnknown = true)
class CatHouseAudioMuteRequest : PetLiveFeedApiModel() {
    var mute: Boolean? = null
    var catHouseId: String? = null
    var userId: String? = null
}
