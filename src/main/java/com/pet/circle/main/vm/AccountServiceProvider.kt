/*
 * Supplies the account service by asking HelloRouter for IAccountService on every invocation;
 * nothing is cached.
 */
package com.pet.circle.main.vm

import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter

internal object AccountServiceProvider : () -> IAccountService {

    override fun invoke() =
        HelloRouter.getService(IAccountService::class.java)
}
