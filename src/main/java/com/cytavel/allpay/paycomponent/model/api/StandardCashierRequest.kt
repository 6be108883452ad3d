package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * What the standard cashier is opened for, and the request for its pay channels: the orders and
 * their sum, the page's title, whether to recommend signing (1 always, 2 never, else the server's
 * default) and a default channel setting (JSON, e.g. {"defaultChannel":"3"}).
 */
@ActionValue("pay.cashier.getPayTypes")
class StandardCashierRequest : BaseApiModel() {
    var businessType: String? = null
    var payMoney: String? = null
    var title: String? = null
    var subTitle: String? = null
    var recommendAgreement: Int = 0
    var payList: List<OrderInfoBean>? = null
    var defaultChannelSetting: String? = null
}
