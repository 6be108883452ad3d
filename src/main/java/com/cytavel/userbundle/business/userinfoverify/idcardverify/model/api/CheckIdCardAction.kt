package com.cytavel.userbundle.business.userinfoverify.idcardverify.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Checks an ID-card number against the logged-in account's real-name info. */
@ActionValue("user.account.checkIdCard")
class CheckIdCardAction(var idCard: String? = null) : BaseApiModel()
