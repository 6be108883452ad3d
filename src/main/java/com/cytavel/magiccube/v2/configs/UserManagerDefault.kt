/*
 * Fallback user manager for when there is no user: both ids are empty, the user always counts as
 * logged in, and gotoLogin reports success at once on the calling thread.
 */
package com.cytavel.magiccube.v2.configs

import com.cytavel.magiccube.v2.net.request.MagicRequest

class UserManagerDefault : IUserManager {
    override fun getUserGuid(): String {
        return ""
    }

    override fun getUserNewId(): String {
        return ""
    }

    override fun hasLogin(): Boolean {
        return true
    }

    override fun gotoLogin(callback: IUserManager.IOnLoginCallback) {
        callback.onLoginSuccess()
    }

    override fun getUserToken(): String? {
        return MagicRequest().token
    }

}
