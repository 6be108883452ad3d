package com.cytavel.networking.http.core.callback

/** Marker of the callbacks a gateway call reports to (see the sub-interfaces). */
interface ApiCallback

interface ApiSuccessCallback<T> : ApiCallback {
    fun onApiSuccess(data: T)
}

interface ApiFailedCallback : ApiCallback {
    fun onApiFailed(code: Int, msg: String?)
}

interface NotLoginCallback : ApiCallback {
    fun notLoginOrTokenInvalid()
}
