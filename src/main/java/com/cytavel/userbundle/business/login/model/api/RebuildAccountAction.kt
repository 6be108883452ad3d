package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 重构账号
 *
 */
@ActionValue("user.account.rebuild")
class RebuildAccountAction(var mobile: String? = "", var verifyCode: String? = "") : BaseApiModel()
