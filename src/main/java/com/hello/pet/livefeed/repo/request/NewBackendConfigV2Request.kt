/*
 * Carries an array of config type strings and a user id, tagged with the getBackendConfigV2 action
 * rather than getBackendConfig.
 */
package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 后台配置请求 V2
 */
@ActionValue("pet.user.app.getBackendConfigV2")
@JsonIgnoreProperties(ignoreUnknown = true)
class NewBackendConfigV2Request : PetLiveFeedApiModel() {
    var configType: Array<String>? = null
    var userId: String? = null
}
