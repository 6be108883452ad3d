/*
 * Fetches user config with the user id and a newCatLanding integer; both fields are nullable and
 * start unset.
 */
package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 用户配置请求
 */
@ActionValue("pet.user.app.getUserConfig")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserConfigRequest : PetLiveFeedApiModel() {
    var userId: String? = null
    var newCatLanding: Int? = null
}
