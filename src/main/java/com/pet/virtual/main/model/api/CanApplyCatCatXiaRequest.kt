/*
 * Body of the canApply gateway action: the user's id plus the location as latitude, longitude and
 * city code strings, each nullable.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.app.provider.canApply")
class CanApplyCatCatXiaRequest : BaseApiModel() {
    var userId: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var cityCode: String? = null
}
