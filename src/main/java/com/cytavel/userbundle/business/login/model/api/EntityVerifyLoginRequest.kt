package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Finishes a login held for an entity check, with the token the check page passed back. */
@ActionValue("user.account.entityVerifyLogin")
class EntityVerifyLoginRequest(var authToken: String? = null) : BaseApiModel()
