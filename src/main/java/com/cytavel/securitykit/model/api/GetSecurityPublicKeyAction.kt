package com.cytavel.securitykit.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * @Describe: 公钥
 */
@ActionValue("retrieve.public.key")
class GetSecurityPublicKeyAction(var deviceHash: String? = null) : BaseApiModel() {
}
