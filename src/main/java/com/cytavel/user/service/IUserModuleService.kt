package com.cytavel.user.service

import com.cytavel.user.service.services.alipayauth.IAliPayAuthService

/** The user module's service: entry to its Alipay authorisation and real-name service. */
interface IUserModuleService {
    fun getAliPayAuthService(): IAliPayAuthService?
}
