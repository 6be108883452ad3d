/*
 * Gateway request for the IP location action; unknown JSON properties are ignored, and it adds
 * only an optional type.
 */
package com.hello.pet.location.net.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * IP 定位请求
 */
@ActionValue("pet.user.app.getIpLocation")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetIPDataRequest : PetLiveFeedApiModel() {
    var type: String? = null
}
