/*
 * Requests back-end config for several types at once: configType is an array of type strings, sent
 * with a nullable user id.
 */
package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 后台配置请求
 */
@ActionValue("pet.user.app.getBackendConfig")
@JsonIgnoreProperties(ignoreUnknown = true)
class NewBackendConfigRequest : PetLiveFeedApiModel() {
    var configType: Array<String>? = null
    var userId: String? = null
}
