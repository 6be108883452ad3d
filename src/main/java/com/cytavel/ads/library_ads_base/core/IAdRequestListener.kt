package com.cytavel.ads.library_ads_base.core

/** How a request ends: success or failure first, then always onRequestEnd. */
interface IAdRequestListener<T> {
    fun onRequestSuccess(successResult: SuccessResult<T>)

    fun onRequestFailed(code: Int, msg: String)

    fun onRequestEnd()

    /** What the shown ad does; banners and feeds report these, other kinds need not. */
    fun onAdShown() {}

    fun onAdClick() {}

    fun onAdClosed() {}
}
