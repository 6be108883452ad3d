package com.cytavel.facebundle.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Whether this face check needs the user's consent first (and which page to show). */
@ActionValue("bio.auth.agreement")
class AuthAgreementRequest : BaseApiModel() {
    var transactionId: String? = null
}
