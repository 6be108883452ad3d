/*
 * Request for the disaster warning info action, carrying cityCode, adCode and scene, each empty by
 * default.
 */
package com.cytavel.userbundle.remote.service.exceptiontips.model.entity

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.disasterWarning.info")
class DisasterRecoveryRequest(
    var cityCode:String = "",
    var adCode:String = "",
    var disasterRecoveryScene:String = ""
):BaseApiModel()
