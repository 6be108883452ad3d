package com.cytavel.user.service

import com.cytavel.router.HelloRouter

/** Looks up the user module's services in the router's service table. */
object UserServiceManager {
    @JvmStatic
    fun getUserModuleService(): IUserModuleService? = HelloRouter.getService(IUserModuleService::class.java)
}
