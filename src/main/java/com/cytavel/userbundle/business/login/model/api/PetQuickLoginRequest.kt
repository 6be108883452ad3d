/*
 * Request model for the pet.user.facade.user.quickLogon action. The caller sets
 * platformUserAuthRequest, registerSource and shareUserId, while location, client id and device id
 * are filled at construction. CityCode and adCode come from property initializers that run before
 * init, and the remaining location fields are set inside init.
 */
package com.cytavel.userbundle.business.login.model.api

import com.blankj.utilcode.util.Utils
import com.hello.pet.support.config.PetBaseConfig
import com.hello.pet.support.environment.server.PetComponent
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.deviceinfo.util.SPHelper
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.userbundle.utils.ApplicationInstance
import java.util.UUID

@ActionValue("pet.user.facade.user.quickLogon")
class PetQuickLoginRequest : BaseApiModel() {

    var cityCode: String? = LocationManager.getInstance().cityCode
    var adCode: String? = LocationManager.getInstance().adCode
    var longitude: String? = null
    var latitude: String? = null
    var city: String? = null
    var deviceId: String? = null
    var platformUserAuthRequest: PlatformUserAuthRequest? = null
    var registerSource: String? = null
    var shareUserId: String? = null

    init {
        LocationManager.getInstance().latLng.let {
            longitude = it.longitude.toString()
            latitude = it.latitude.toString()
        }
        // Only the context passed to ClientIdUtils depends on isGlobal; no tracking event is sent
        // here.
        setClientId(
            if (ApplicationInstance.isGlobal())
                ClientIdUtils.getClientId(ApplicationInstance.getContext())
            else
                ClientIdUtils.getClientId(Utils.getApp())
        )
        city = LocationManager.getInstance().city
        // Under envTag "fat", the deviceId differs on each request built.
        if (PetComponent.envTag == "fat") {
            deviceId = UUID.randomUUID().toString()
        } else
            deviceId = SPHelper.getInstance().getIMEI(PetBaseConfig.petApplicationConext)
    }
}
