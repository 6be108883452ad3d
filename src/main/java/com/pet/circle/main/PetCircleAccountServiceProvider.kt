/*
 * Lambda that looks up the account service from HelloRouter on every call.
 */
package com.pet.circle.main

import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter

internal val PetCircleAccountServiceProvider: () -> IAccountService
    get() = { HelloRouter.getService(IAccountService::class.java) }
