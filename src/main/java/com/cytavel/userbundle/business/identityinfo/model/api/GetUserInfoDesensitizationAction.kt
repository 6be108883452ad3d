package com.cytavel.userbundle.business.identityinfo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** The logged-in user's real name and ID number, masked. */
@ActionValue("user.account.getUserInfoDesensitization")
class GetUserInfoDesensitizationAction : BaseApiModel()
