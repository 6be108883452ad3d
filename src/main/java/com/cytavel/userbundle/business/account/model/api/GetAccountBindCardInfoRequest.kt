package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** The account owner's real name and ID, to show before a card is bound. */
@ActionValue("user.account.bindCardInfo")
class GetAccountBindCardInfoRequest(var accountGuid: String? = null) : BaseApiModel()
