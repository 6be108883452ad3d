package com.cytavel.userbundle.business.license.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Description:  检查驾照状态
 */
@ActionValue("ride.license.check.status")
class CheckLicenseStatusAction(
    //是否点击
    val checkClick: Boolean = false
) : BaseApiModel()
