package com.cytavel.allpay.sign.model.entity

import java.io.Serializable

/** A withholding contract to sign through a channel (sceneType: the contract's scene). */
class SignContractBean : Serializable {
    var sceneType: String = ""
    var signChannel: String? = null
    var actionOrigin: String? = null
    var businessType: String? = null
    var creditModel: String? = null
    var memo: String? = null
    var needLoadingView: Boolean = true
    var paySignOrderNo: String? = null
    var periodRuleParams: String? = null
}

/** A Zhima pay-after-use order, by its voucher number. */
class CreateOrderOfZhiMaPayAfterUseBean : Serializable {
    var orderVoucherNo: String? = null
    var orderAmount: String? = null
}

/** signResult "Y" once the balance withholding is signed. */
class BalanceSignResultData {
    var signResult: String? = null
}

/** A pay-after-use order's status: SUCCESS, FAIL, CLOSE or still pending. */
class OrderVoucherResultData {
    var orderStatus: String? = null
}

/** A contract to end. */
class UnSignContractBean : Serializable {
    var businessType: String? = null
    var actionOrigin: String? = null
    var unsignReason: String? = null
    var sceneType: String? = null
}

/** The balance withholding sign state: applyStatus, the sign page's URL, a failure reason. */
class BalanceSignData {
    var applyStatus: String? = null
    var signUrl: String? = null
    var failReason: String? = null
}
