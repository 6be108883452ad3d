/*
 * Request model for user.account.getUserDesensitizationByPersonalId; personalId is non-null and
 * defaults to an empty string.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.account.getUserDesensitizationByPersonalId")
class UserDesensitizationAction(var personalId: String = "") : BaseApiModel()
