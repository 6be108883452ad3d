/*
 * Entry point to the user module's exported services; it exposes the Alipay authorization service.
 */
package com.cytavel.userbundle.remote

import com.cytavel.user.service.IUserModuleService
import com.cytavel.user.service.services.alipayauth.IAliPayAuthService
import com.cytavel.userbundle.remote.service.alipayauth.AliPayAuthServiceImpl

class UserModuleServiceImpl : IUserModuleService {
    /**
     * Creates a new AliPayAuthServiceImpl on each call; no instance is kept.
     */
    override fun getAliPayAuthService(): IAliPayAuthService = AliPayAuthServiceImpl()
}
