package com.pet.business.utils

import android.content.Context
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter

/**
 * Login helpers of the home page.
 */
object AccountUtils {
    @JvmStatic
    fun isLogin(): Boolean = HelloRouter.getService(IAccountService::class.java)?.isLogin() == true

    /**
     * Opens the login page.
     */
    @JvmStatic
    fun login(context: Context?) {
        context ?: return
        HelloRouter.openPath(context, "/user/login")
    }
}
