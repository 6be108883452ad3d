/*
 * Each call fetches the IAccountService implementation from the router and returns it, so callers
 * can use this object as a plain function.
 */
package com.hello.pet.livefeed.dataservice

import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter

object AccountServiceProvider: ()-> IAccountService{
    override fun invoke(): IAccountService {
        return HelloRouter.getService(IAccountService::class.java)
    }
}
