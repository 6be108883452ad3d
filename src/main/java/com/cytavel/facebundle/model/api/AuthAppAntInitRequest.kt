/*
 * Request body tagged with action "bio.auth.appAnt.init", carrying an optional transaction id and
 * meta info string.
 */
package com.cytavel.facebundle.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("bio.auth.appAnt.init")
class AuthAppAntInitRequest(
    var transactionId: String? = null,
    var metaInfo: String? = null
) : BaseApiModel()
