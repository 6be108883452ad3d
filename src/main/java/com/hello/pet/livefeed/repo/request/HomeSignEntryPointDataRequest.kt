/*
 * Sends only a user id with the signEntryPoint action; Jackson ignores JSON properties the class
 * does not declare.
 */
package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 活动签到入口请求
 */
@ActionValue("pet.user.app.home.signEntryPoint")
@JsonIgnoreProperties(ignoreUnknown = true)
class HomeSignEntryPointDataRequest : PetLiveFeedApiModel() {
    var userId: String? = null
}
