/*
 * Requests one user's coin info through getUserCoinInfo; userId is the only field and starts null.
 */
package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 用户猫币信息请求
 */
@ActionValue("pet.user.app.getUserCoinInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserCoinInfoRequest : PetLiveFeedApiModel() {
    var userId: String? = null
}
