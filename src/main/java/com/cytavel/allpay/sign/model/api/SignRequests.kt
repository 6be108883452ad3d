package com.cytavel.allpay.sign.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Which of the scenes are signed (the reply lists the signed ones). */
@ActionValue("pay.sign.checkSignResult")
class CheckSignResultRequest : BaseApiModel() {
    var sceneList: List<String>? = null
}

/** Whether the balance withholding is signed. */
@ActionValue("pay.sign.getBalanceSignResult")
class GetBalanceSignResultRequest : BaseApiModel()

/** A pay-after-use order's status. */
@ActionValue("pay.sign.getOrderVoucherResult")
class GetOrderVoucherResultRequest : BaseApiModel() {
    var orderVoucherNo: String? = null
}
