package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Binds a withdrawal account (bank card number of 16 or more digits) to the user. */
@ActionValue("user.account.bindCard")
class BindCardRequest(
    var accountGuid: String? = null,
    var account: String? = null,
    var bindingCardType: String? = null,
    var name: String? = null,
    var idCard: String? = null,
    var scene: String? = null
) : BaseApiModel()
