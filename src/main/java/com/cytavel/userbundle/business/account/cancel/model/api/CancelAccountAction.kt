package com.cytavel.userbundle.business.account.cancel.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Cancels (deletes) the logged-in account; the mobile typed must be the account's own. */
@ActionValue("user.account.cancel")
class CancelAccountAction(var mobile: String? = null) : BaseApiModel()
