package com.cytavel.userbundle.business.auth.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 *    desc   : 将阿里百川的openId与当前用户绑定的请求
 */

@ActionValue("user.account.bindBaichuanOpenId")
class BindBaiChuanOpenIdRequest(var openId: String = "") : BaseApiModel()
