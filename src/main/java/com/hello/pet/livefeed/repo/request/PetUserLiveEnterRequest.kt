/*
 * Enters a user live by its id, sending the viewer's user id and device id alongside; every field
 * is a nullable string left unset.
 */
package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 进入用户直播请求
 */
@ActionValue("pet.user.app.live.enterUserLive")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetUserLiveEnterRequest : PetLiveFeedApiModel() {
    var id: String? = null
    var userId: String? = null
    var deviceId: String? = null
}
