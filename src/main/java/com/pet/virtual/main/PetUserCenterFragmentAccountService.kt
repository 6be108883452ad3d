/*
 * Exposes a lambda that fetches the account service from the router on each call.
 */
package com.pet.virtual.main

import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter

internal val accountService: () -> IAccountService get() = {
        HelloRouter.getService(IAccountService::class.java)
    }
