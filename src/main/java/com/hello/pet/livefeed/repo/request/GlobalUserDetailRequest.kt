/*
 * Asks getGlobalUserDetail about one user, identified by a nullable userId that starts null and is
 * the only field.
 */
package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 全局用户详情请求
 */
@ActionValue("pet.user.app.getGlobalUserDetail")
@JsonIgnoreProperties(ignoreUnknown = true)
class GlobalUserDetailRequest : PetLiveFeedApiModel() {
    var userId: String? = null
}
