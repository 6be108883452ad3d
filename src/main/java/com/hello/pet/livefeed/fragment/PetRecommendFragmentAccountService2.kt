/*
 * Fetches the account service from HelloRouter each time it is invoked; the result is nullable.
 */
package com.hello.pet.livefeed.fragment

import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter

object PetRecommendFragmentAccountService2 : (() -> IAccountService?) {

    override fun invoke(): IAccountService? {
        return HelloRouter.getService(IAccountService::class.java)
    }

}
