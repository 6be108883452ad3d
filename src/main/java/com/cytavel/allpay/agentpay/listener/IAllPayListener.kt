/*
 * A pay module's outcome; onSuccess and onFail simply forward to onPaySuccess and onPayFail.
 */
package com.cytavel.allpay.agentpay.listener

/** A pay module's result. */
interface IAllPayListener {
    fun onPaySuccess(payChannel: String)

    fun onPayFail(errorCode: Int, errorMsg: String)

    fun onSuccess(msg: String) = onPaySuccess(msg)

    fun onFail(errorCode: Int, errorMsg: String) = onPayFail(errorCode, errorMsg)
}
