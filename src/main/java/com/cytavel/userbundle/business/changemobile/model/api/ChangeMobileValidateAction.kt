/*
 * Request model for the user.account.validateMobile action, holding one nullable mobile number.
 */
package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.account.validateMobile")
class ChangeMobileValidateAction(
    var mobile: String? = null
) : BaseApiModel()
