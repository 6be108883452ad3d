/*
 * Turns the path of the incoming link into a local broadcast inside the app, then closes at once
 * without showing anything. Only the cancel path and the settle-sign-success path send a
 * broadcast; any other path, or a missing link, just finishes.
 */
package com.cytavel.allpay.sign.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.allpay.utils.OrientationUtils

class HBSignCommonReturnActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The orientation is fixed before super.onCreate runs.
        OrientationUtils.fixOrientation(this)
        super.onCreate(savedInstanceState)
        // A missing intent, URI or path gives an empty string, which matches no case.
        val path = intent?.data?.path ?: ""
        when (path) {
            ZHIMA_CANCEL_PATH -> {
                val intent = Intent("com.cytavel.pay.zhima.apso.cancel")
                // LocalBroadcastManager delivers only to receivers registered in this app process.
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
            SETTLE_SIGN_SUCCESS_PATH -> {
                val intent = Intent("com.cytavel.pay.balance.sign.success")
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
        }
        finish()
    }

    companion object {
        const val ZHIMA_SUCCESS_PATH = "/zhima/apso/success"
        const val ZHIMA_CANCEL_PATH = "/zhima/apso/cancel"
        const val SETTLE_SIGN_SUCCESS_PATH = "/settlebalance/sign/success"
    }

}
