package com.cytavel.userbundle.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** The logged-in user's real-name status. */
@ActionValue("user.account.certStatus")
class GetCertstatusAction : BaseApiModel()
