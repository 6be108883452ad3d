package com.rentatix.sinan.engine.network.req

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Asks whether a survey may show for this business event here, and which one. */
@ActionValue("user.compass.checkAntiFatigueInfo")
class CheckAntiFatigueInfoReq(
    var business: String,
    var eventKey: String,
    var cityCode: String?,
    var adCode: String?
) : BaseApiModel()
