/*
 * Request body for fetching face-authentication info for a user identified by mobile or
 * encryptUid.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * cardId and scene default to empty strings, while mobile and encryptUid default to null.
 */
@ActionValue("user.face.authInfo")
class GetUserFaceAuthInfoAction(
    var mobile: String? = null,
    var cardId: String = "",
    var scene: String = "",
    var encryptUid: String? = null,
) : BaseApiModel()
