/*
 * Describes entering a picture-video flow: business id, a numeric type and stream type, plus user
 * and device ids; the numbers are stored as given, unchecked.
 */
package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 进入/离开图文视频流请求
 */
@ActionValue("pet.user.app.chat.enterPictureVideo")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetFlowPictureVideoEnterRequest : PetLiveFeedApiModel() {
    var businessId: String? = null
    var type: Int? = null
    var streamType: Int? = null
    var userId: String? = null
    var deviceId: String? = null
}
