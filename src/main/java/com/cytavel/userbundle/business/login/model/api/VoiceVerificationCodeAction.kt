/*
 * Request model for user.account.sendVoiceCode, carrying only the mobile, which may be null.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.account.sendVoiceCode")
class VoiceVerificationCodeAction(
    val mobile: String? = null) : BaseApiModel()
