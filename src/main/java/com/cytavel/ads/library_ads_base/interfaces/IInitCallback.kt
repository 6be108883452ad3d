package com.cytavel.ads.library_ads_base.interfaces

/** How a platform's start ended. */
interface IInitCallback {
    fun onSuccess()

    fun onError(code: Int, msg: String)
}
