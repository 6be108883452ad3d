package com.cytavel.allpay.agentpay.paywx.model.entity

/** The WeChat pay request fields the server gives for a confirmed payment. */
class WXPayQuestModel {
    var appId: String? = null
    var nonceStr: String? = null
    var packValue: String? = null
    var mchId: String? = null
    var prepayId: String? = null
    var timeStamp: String? = null
    var paySign: String? = null
}
