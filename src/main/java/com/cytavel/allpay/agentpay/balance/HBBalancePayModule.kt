package com.cytavel.allpay.agentpay.balance

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.agentpay.base.BasePayModule
import com.cytavel.allpay.paycomponent.model.entity.ComponentData

/** Balance payments are settled by the server: the order's status tells the result. */
internal class HBBalancePayModule(activity: Activity) : BasePayModule(activity) {
    override fun doPay(extras: Bundle) {
        componentData = extras.getSerializable("preOrderInfo") as? ComponentData
        queryPayResult(getFirstOrder(), getChannel())
    }
}
