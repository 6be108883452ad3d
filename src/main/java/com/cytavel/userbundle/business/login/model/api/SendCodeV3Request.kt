/*
 * Request model for the user.account.sendCodeV3 action, sending mobile, captcha and source along
 * with city code, ad code and a client id captured at construction.
 */
package com.cytavel.userbundle.business.login.model.api

import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.userbundle.utils.ApplicationInstance

@ActionValue("user.account.sendCodeV3")
class SendCodeV3Request(var mobile: String? = "",
                        var captcha: String? = "",
                        var source: Int = 0) : BaseApiModel() {

    var cityCode: String? = null
    var adCode: String? = null

    init {
        cityCode = LocationManager.getInstance().cityCode
        adCode = LocationManager.getInstance().adCode
        // The global build reads the client id through ApplicationInstance's context and other
        // builds through Utils.getApp(); neither sends a tracking event.
        setClientId(
            if (ApplicationInstance.isGlobal()) {
                ClientIdUtils.getClientId(ApplicationInstance.getContext())
            } else {
                ClientIdUtils.getClientId(Utils.getApp())
            }
        )
    }
}
