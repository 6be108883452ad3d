/*
 * Sends a numeric type with the user id to getUserSignData; both are nullable and start null, so
 * either can be left unset.
 */
package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 签到数据请求
 */
@ActionValue("pet.user.app.getUserSignData")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserSignDataRequest : PetLiveFeedApiModel() {
    var type: Int? = null
    var userId: String? = null
}
