/*
 * Request model for the user.account.checkModifyMobile action, holding one nullable mobile number.
 */
package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.account.checkModifyMobile")
class ChangeMobileValidAction(
    var mobile: String? = null
) : BaseApiModel()
