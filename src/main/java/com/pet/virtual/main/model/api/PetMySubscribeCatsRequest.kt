/*
 * Body of the followCatList action; it sends only location, as city code, longitude and latitude
 * strings, each nullable.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.facade.cat.followCatList")
class PetMySubscribeCatsRequest : BaseApiModel() {
    var cityCode: String? = null
    var longitude: String? = null
    var latitude: String? = null
}
