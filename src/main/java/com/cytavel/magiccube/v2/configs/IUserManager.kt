package com.cytavel.magiccube.v2.configs

/** The signed-in user, as cards need it. */
interface IUserManager {
    fun getUserGuid(): String
    fun getUserNewId(): String
    fun hasLogin(): Boolean
    fun gotoLogin(callback: IOnLoginCallback)
    fun getUserToken(): String?

    interface IOnLoginCallback {
        fun onLoginSuccess()
        fun onLoginFailed() {}
    }
}
