package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 通过姓名、手机号、身份证信息添加条件进行认证
 */
@ActionValue("user.face.authInfo.needlogin")
class UserFaceAuthInfoNeedLoginAction(
    var name: String? = null,
    var mobile: String? = null,
    var cardId: String? = null,
    var scene: String = ""
) : BaseApiModel()
