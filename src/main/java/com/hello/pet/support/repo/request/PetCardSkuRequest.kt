/*
 * Body for queryCardSku under action pet.user.app.vip.search, extending PetLiveFeedApiModel with
 * location codes.
 */
package com.hello.pet.support.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.vip.search")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCardSkuRequest : PetLiveFeedApiModel() {
    /**
     * Both codes are read from LocationManager when the request is constructed, so a new request
     * picks up location changes.
     */
    var cityCode: String? = LocationManager.getInstance().cityCode
    var adCode: String? = LocationManager.getInstance().adCode
}
