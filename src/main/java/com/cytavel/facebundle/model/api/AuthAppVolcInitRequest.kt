/*
 * Request body tagged with action "bio.volc.init", carrying an optional transaction id and
 * provider name.
 */
package com.cytavel.facebundle.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("bio.volc.init")
class AuthAppVolcInitRequest(
    var transactionId: String? = null,
    var provider: String? = null
) : BaseApiModel()
