package com.cytavel.allpay.freeze.model.api

import com.cytavel.allpay.freeze.FreezeExtraAmountModel
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Freezes an amount (Zhima pre-authorisation or pay-after-use). */
@ActionValue("pay.sign.freeze")
class FreezeRequest : BaseApiModel() {
    var freezeAmount: String? = null
    var freezeOrderVoucherNo: String? = null
    var freezeModel: String? = null
    var channelCode: String? = null
    var riskSchemeId: String? = null
    var freezeExtraAmount: FreezeExtraAmountModel? = null
    var cityCode: String? = null
    var adCode: String? = null
}

/** freezeParams: the order string the Alipay app signs the freeze with. */
class FreezeResponse {
    var freezeParams: String? = null
    var extra: Map<String, Any>? = null
}
