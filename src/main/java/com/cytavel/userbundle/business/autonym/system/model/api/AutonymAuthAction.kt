package com.cytavel.userbundle.business.autonym.system.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Asks for a signed Alipay authorisation order of the given scope. */
@ActionValue("user.account.alipayAuthInfo")
class AutonymAuthAction(var scope: String? = null) : BaseApiModel()
