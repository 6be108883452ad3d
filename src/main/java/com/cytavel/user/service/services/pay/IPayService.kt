package com.cytavel.user.service.services.pay

import android.content.Context

/** Wallet payments offered to other modules. */
interface IPayService {
    /** Opens the wallet top-up. */
    fun recharge(context: Context)
}
