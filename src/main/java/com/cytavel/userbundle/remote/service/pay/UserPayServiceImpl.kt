package com.cytavel.userbundle.remote.service.pay

import android.content.Context
import com.cytavel.user.service.services.pay.IPayService

/** Top-up goes through RechargeTempActivity, which picks the recharge page the server allows. */
class UserPayServiceImpl : IPayService {
    override fun recharge(context: Context) {
        RechargeTempActivity.start(context)
    }
}
