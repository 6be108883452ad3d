/*
 * Logs at INFO under tag "AllPay"; null becomes empty text.
 */
package com.cytavel.allpay.utils

import android.util.Log

object AllPayLogger {
    @JvmStatic
    fun log(msg: String?) {
        Log.i("AllPay", msg ?: "")
    }
}
