/*
 * Request model for the user.account.bindMobile action carrying mobile and code; authToken is left
 * null here for callers to assign.
 */
package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.account.bindMobile")
class ChangeMobileBindAction(
    var mobile: String? = null,
    val code: String? = null
) : BaseApiModel() {

    @JvmField
    var authToken: String? = null

    var cityCode: String? = null

    var adCode: String? = null

    /**
     * Location codes are read once, at construction, so a later location change needs cityCode and
     * adCode reassigned.
     */
    init {
        cityCode = LocationManager.getInstance().cityCode
        adCode = LocationManager.getInstance().adCode
    }
}
