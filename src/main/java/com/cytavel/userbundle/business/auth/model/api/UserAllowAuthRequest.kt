package com.cytavel.userbundle.business.auth.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 *    desc   : 用户允许授权的请求
 */

@ActionValue("user.authorize.authorization")
class UserAllowAuthRequest(var secretId: String = "",
                           var accessLevel: String = "") : BaseApiModel()
