/*
 * Lazily looks up the account service through HelloRouter on first access.
 */
package com.pet.virtual.main.service

import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter

internal val accountService: IAccountService by lazy {
    HelloRouter.getService(IAccountService::class.java)
}
