package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Asks for the Alipay authorisation order string. */
@ActionValue("user.account.aliAuthInfo")
class AuthAction : BaseApiModel()
