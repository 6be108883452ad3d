/*
 * Request for the getCatHouseDetail action: the id comes from the constructor, and the location
 * fields are read from PetLocationCache when each instance is built.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.location.cache.PetLocationCache
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Description:直播间板块详情请求
 */
@ActionValue("pet.user.app.home.getCatHouseDetail")
@JsonIgnoreProperties(ignoreUnknown = true)
class CatHouseDetailRequest(var id: String = "") : PetLiveFeedApiModel() {
    /**
     * Unset unless the caller assigns it.
     */
    var flowTag: String? = null
    var userId: String? = null
    /**
     * A cache update after construction does not reach an existing request.
     */
    var cityCode: String? = PetLocationCache.getCityCode()//(String)
    var adCode: String? = PetLocationCache.getAdCode()//(String)
    var ip: String = PetLocationCache.getIp()
    var latitude: String? = PetLocationCache.getLatitude()
    var longitude: String? = PetLocationCache.getLongitude()
}
