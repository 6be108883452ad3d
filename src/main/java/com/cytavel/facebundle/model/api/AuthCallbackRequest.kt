/*
 * Request body for action "bio.auth.callback"; transactionId is non-null and starts empty, while
 * responseData may stay null.
 */
package com.cytavel.facebundle.model.api

import com.cytavel.facebundle.model.ResponseData
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("bio.auth.callback")
class AuthCallbackRequest : BaseApiModel() {
    var responseData: ResponseData? = null

    var transactionId: String = ""
}
