package com.cytavel.facebundle.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Records the user's consent to the face check, for the agreement version shown. */
@ActionValue("bio.auth.agreement.submit")
class SubmitAgreementRequest : BaseApiModel() {
    var transactionId: String? = null
    var ver: String? = null
}
