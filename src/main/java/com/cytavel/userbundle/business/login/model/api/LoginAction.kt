/*
 * Request model for phone-code login. The caller supplies mobile, code and channel, and init fills
 * location, client id and device id when the object is built. Location values are read from the
 * LocationManager singleton as they are at that moment. Outside the global build, a tracking event
 * carrying the client id is sent before setClientId runs.
 */
package com.cytavel.userbundle.business.login.model.api

import com.blankj.utilcode.util.Utils
import com.hello.pet.support.config.PetBaseConfig
import com.hello.pet.support.environment.server.PetComponent
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.deviceinfo.util.SPHelper
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.userbundle.utils.ApplicationInstance
import java.util.UUID

/**
 * As a data class, equals, hashCode, toString and copy use only mobile, code and appChannel. Copy
 * reruns init, which rereads location and deviceId, and it does not carry over body fields such as
 * key.
 */
data class LoginAction(val mobile: String? = null,
                       var code: String? = null,
                       var appChannel: String? = null) : BaseApiModel() {

    var key: String? = null
    var registerSource: String? = null
    var shareUserId: String? = null
    var whetherChangeBind: Int? = null
    var cityCode: String? = null
    var adCode: String? = null
    var agreeProtocolFlag: Boolean? = null
    var longitude: String? = null
    var latitude: String? = null
    var city: String? = null
    var oldGuid: String? = null
    var oldUserId: String? = null
    var oldUserNewId: String? = null
    var deviceId: String? = null

    init {
        cityCode = LocationManager.getInstance().cityCode
        adCode = LocationManager.getInstance().adCode
        agreeProtocolFlag = true
        LocationManager.getInstance().latLng.let {
            longitude = it.longitude.toString()
            latitude = it.latitude.toString()
        }
        setClientId(
            if (ApplicationInstance.isGlobal()) {
                ClientIdUtils.getClientId(ApplicationInstance.getContext())
            } else {
                ubtLoginClientId()
                ClientIdUtils.getClientId(Utils.getApp())
            }
        )
        city = LocationManager.getInstance().city
        // When envTag is "fat", each instance gets a fresh random UUID as deviceId; otherwise the
        // IMEI read through SPHelper is used.
        if (PetComponent.envTag == "fat") {
            deviceId = UUID.randomUUID().toString()
        } else
            deviceId = SPHelper.getInstance().getIMEI(PetBaseConfig.petApplicationConext)
    }

    private fun ubtLoginClientId() {
        val ubtBuilder = BasePointUbtEvent("apmError_login_client_id", "platform")
        ubtBuilder.putParam("action", getAction())
        ubtBuilder.putParam("clientId", ClientIdUtils.getClientId(Utils.getApp()))
        HiUBT.getInstance().track(ubtBuilder)
    }
}
