/*
 * Request model for the user.retrieve.rebindMobile action; its string fields default to empty
 * strings, except encryptUid, which defaults to null.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.retrieve.rebindMobile")
class RebindMobileAction(
        var faceOrderId: String? = "",
        var mobile: String? = "",
        var oldMobile: String? = "",
        var code: String? = "",
        var encryptUid: String? = null
) : BaseApiModel()
