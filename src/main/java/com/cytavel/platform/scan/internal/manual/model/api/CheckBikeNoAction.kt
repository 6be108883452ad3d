/*
 * Request model for the user.ride.bikeInfo action: an optional bike number plus city and ad codes
 * read from LocationManager when the object is built.
 */
package com.cytavel.platform.scan.internal.manual.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.ride.bikeInfo")
class CheckBikeNoAction(var bikeNo: String? = null) : BaseApiModel() {
    val cityCode = LocationManager.getInstance().cityCode
    val adCode = LocationManager.getInstance().adCode
}
