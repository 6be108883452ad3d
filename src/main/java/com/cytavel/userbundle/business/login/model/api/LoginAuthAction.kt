/*
 * Request model for the user.account.aliEasyLogin action, carrying an auth code and channel plus
 * location and a client id captured at construction. Longitude and latitude are set by property
 * initializers, which run before init. City is a val with no initializer, so init must assign it
 * exactly once.
 */
package com.cytavel.userbundle.business.login.model.api

import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.userbundle.utils.ApplicationInstance

@ActionValue("user.account.aliEasyLogin")
class LoginAuthAction(val code: String? = null,
                      val appChannel: String?
) : BaseApiModel() {

    var cityCode: String? = null
    var adCode: String? = null
    val longitude: String = LocationManager.getInstance().latLng.longitude.toString()
    val latitude: String = LocationManager.getInstance().latLng.latitude.toString()
    val city: String?

    init {
        cityCode = LocationManager.getInstance().cityCode
        adCode = LocationManager.getInstance().adCode
        setClientId(
            if (ApplicationInstance.isGlobal()) {
                ClientIdUtils.getClientId(ApplicationInstance.getContext())
            } else {
                // Outside the global build, the client id is reported to tracking under the same
                // action name before it is set on the request.
                ubtLoginClientId()
                ClientIdUtils.getClientId(Utils.getApp())
            }
        )
        city = LocationManager.getInstance().city
    }

    private fun ubtLoginClientId() {
        val ubtBuilder = BasePointUbtEvent("apmError_login_client_id", "platform")
        ubtBuilder.putParam("action", "user.account.aliEasyLogin")
        ubtBuilder.putParam("clientId", ClientIdUtils.getClientId(Utils.getApp()))
        HiUBT.getInstance().track(ubtBuilder)
    }
}
