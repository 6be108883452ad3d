/*
 * Holds the user id, cat house id and config type for the getBlockConfig action; every field is a
 * nullable string that starts null.
 */
package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 直播间板块配置（月卡等）请求
 */
@ActionValue("pet.user.app.home.getBlockConfig")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockConfigDataRequest : PetLiveFeedApiModel() {
    var userId: String? = null
    var catHouseId: String? = null
    var configType: String? = null
}
