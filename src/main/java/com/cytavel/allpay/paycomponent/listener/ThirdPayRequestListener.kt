package com.cytavel.allpay.paycomponent.listener

/** The answer to a third-party pay or sign request: the page to continue at, or why not. */
interface ThirdPayRequestListener {
    fun onRequestSuccess(signRequestUrl: String)

    fun onRequestFail(code: Int, message: String?)
}
