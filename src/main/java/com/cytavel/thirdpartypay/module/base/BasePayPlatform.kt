/*
 * Abstract base for a payment platform that is bound to a context. Subclasses must implement
 * startPay, which reports its typed result through a PayListener. They may also override two init
 * hooks, one taking a Context and one an Application, plus the support check.
 */
package com.cytavel.thirdpartypay.module.base

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.cytavel.thirdpartypay.listener.PayChannelResultListener
import com.cytavel.thirdpartypay.listener.PayListener

/**
 * 第三方支付基础定义
 */
abstract class BasePayPlatform<T>(val context: Context) {
    open var channelResultListener: PayChannelResultListener? = null
    abstract fun startPay(context: Context, bundle: Bundle?, listener: PayListener<T>)

    open fun init(context: Context, bundle: Bundle?) {
    }

    /**
     * Defaults to true, so any subclass that doesn't override this is treated as able to pay.
     */
    open fun isSupportPay(): Boolean {
        return true
    }

    open fun init(app: Application, bundle: Bundle?) {
    }
}
