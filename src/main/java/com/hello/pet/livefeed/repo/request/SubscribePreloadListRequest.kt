/*
 * Request body for the pet.user.app.getSubscribePreloadList action. The caller sets the paging and
 * id fields, while the location fields are read from PetLocationCache once, when the object is
 * built.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.location.cache.PetLocationCache
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @ClassName SubscribePreloadListRequest
 */
@ActionValue("pet.user.app.getSubscribePreloadList")
@JsonIgnoreProperties(ignoreUnknown = true)
class SubscribePreloadListRequest : PetLiveFeedApiModel() {
    var curPage: Int? = null
    var userId: String? = null
    /**
     * Page size is 5 unless the caller changes it.
     */
    var size: Int = 5
    var businessId: String = ""
    /**
     * Taken from the cache at construction, so a later location change is not reflected in an
     * existing request.
     */
    var adCode: String = PetLocationCache.getAdCode()
    var cityCode: String = PetLocationCache.getCityCode()
    var ip: String = PetLocationCache.getIp()
    var latitude: String? = PetLocationCache.getLatitude()
    var longitude: String? = PetLocationCache.getLongitude()
}
