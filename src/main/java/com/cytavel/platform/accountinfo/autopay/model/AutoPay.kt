package com.cytavel.platform.accountinfo.autopay.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.wallet.autoPayInfo")
class AutoPayRequest : BaseApiModel() {
    var cityCode: String? = null
    var adCode: String? = null
}

/** Whether password-free payment is signed, and with which channel. */
class AutoPayInfo {
    var isOpen: Boolean = false
    var payChannel: String? = null
}
