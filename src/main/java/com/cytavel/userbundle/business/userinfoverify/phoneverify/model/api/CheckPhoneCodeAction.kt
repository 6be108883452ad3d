package com.cytavel.userbundle.business.userinfoverify.phoneverify.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Checks the SMS code the user typed for [mobile]. */
@ActionValue("user.account.checkPhoneCode")
class CheckPhoneCodeAction(var mobile: String? = null, var code: String? = null) : BaseApiModel()
