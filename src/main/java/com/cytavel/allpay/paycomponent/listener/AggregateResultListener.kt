package com.cytavel.allpay.paycomponent.listener

/** The one result of a payment: success, or a failure code and message. */
interface AggregateResultListener {
    fun onSuccess()

    fun onFail(code: Int, msg: String?)
}
