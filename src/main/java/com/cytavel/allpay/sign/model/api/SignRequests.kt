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

/** The balance withholding sign state of the user. */
@ActionValue("pay.sign.getBalanceSign")
class GetBalanceSignRequest : BaseApiModel() {
    var actionOrigin: String? = null
}

/** Signs a withholding contract; the reply is the channel's sign string. */
@ActionValue("pay.sign.signContract")
class SignContractRequest : BaseApiModel() {
    var businessType: String? = null
    var actionOrigin: String? = null
    var creditModel: String? = null
    var aliPayReturnUrl: String? = null
    var signChannel: String? = null
    var sceneType: String? = null
    var memo: String? = null
    var paySignOrderNo: String? = null
    var confirmed: Boolean = false
    var useSDK: String? = null
    var periodRuleParams: String? = null
}

/** Ends a withholding contract. */
@ActionValue("pay.sign.unSignContract")
class UnSignContractRequest : BaseApiModel() {
    var businessType: String? = null
    var actionOrigin: String? = null
    var unsignReason: String? = null
    var sceneType: String? = null
}
