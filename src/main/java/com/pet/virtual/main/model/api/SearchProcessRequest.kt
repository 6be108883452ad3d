/*
 * Search process request carrying source, parameter and the current coordinates as strings.
 */
package com.pet.virtual.main.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.facade.search.process")
class SearchProcessRequest(var searchSource: Int? = 0, var searchParam: String? = "") :
    BaseApiModel() {

    /**
     * Both coordinates are read from LocationManager once, when the object is built, so later
     * location changes are not sent.
     */
    var longitude = LocationManager.getInstance().latLng.longitude.toString()
    var latitude = LocationManager.getInstance().latLng.latitude.toString()

}
