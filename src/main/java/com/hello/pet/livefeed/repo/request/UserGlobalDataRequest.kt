/*
 * Requests a user's global data from getUserGlobalData, carrying one nullable userId field and
 * nothing else.
 */
package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 用户初始化数据请求
 */
@ActionValue("pet.user.app.getUserGlobalData")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserGlobalDataRequest : PetLiveFeedApiModel() {
    var userId: String? = null
}
