package com.cytavel.userbundle.business.setinfo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Sets the user's 6-digit security (payment) password. */
@ActionValue("user.account.setSecurityPsw")
class SetSecurityPSWAction(var password: String? = null) : BaseApiModel()
