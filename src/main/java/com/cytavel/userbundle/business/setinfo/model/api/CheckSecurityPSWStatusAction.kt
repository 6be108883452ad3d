package com.cytavel.userbundle.business.setinfo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Whether the user has set a security (payment) password. */
@ActionValue("user.account.securityPswStatus")
class CheckSecurityPSWStatusAction : BaseApiModel()
