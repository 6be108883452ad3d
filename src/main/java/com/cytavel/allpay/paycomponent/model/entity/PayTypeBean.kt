package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/** A pay channel; userName / indirectAppId name a WeChat / Alipay mini program that pays. */
class PayTypeBean : Serializable {
    var channelCode: String? = null
    var path: String? = null
    var userName: String? = null
    var indirectAppId: String? = null
    var extension: HashMap<String, Any>? = null
}
