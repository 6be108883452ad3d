package com.cytavel.userbundle.business.auth.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 *    desc   : 获取用户授权的请求
 */

@ActionValue("user.authorize.fetchAccessToken")
class GetUserAuthCodeRequest(var secretId: String = "",
                             var accessLevel: String = "") : BaseApiModel()
