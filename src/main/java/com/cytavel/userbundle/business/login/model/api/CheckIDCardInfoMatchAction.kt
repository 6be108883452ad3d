/*
 * Request body that checks whether the given real name and ID card number match the account
 * identified by mobile or encryptUid.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * cardId defaults to an empty string and not null, and scene defaults to 1 unless the caller sets
 * it.
 */
@ActionValue("user.certificate.checkInfoMatch")
class CheckIDCardInfoMatchAction(
    var mobile: String? = null,
    var realName: String? = null,
    var cardId: String = "",
    var encryptUid: String? = null,//用户Id
    var scene: Int = 1,
) : BaseApiModel() {

}
