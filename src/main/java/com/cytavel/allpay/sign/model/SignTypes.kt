package com.cytavel.allpay.sign.model

/** The sign channels a sign page is started for. */
enum class HBSignType(val type: String) {
    SIGN_CHANNEL_ALI("alipay"),
    SIGN_CHANNEL_WECHAT_SCORE("wechatScore"),
    SIGN_ZHI_MA_PAY_AFTER_USE("zhimaPayAfterUse"),
    PRE_AUTH_FREEZE("preAuthFreeze"),
    BALANCE("balance");
}

/** The pay-first-then-sign channels. */
enum class HBPFPSignChannel(val type: String) {
    ALI("alipay"),
    WECHAT_SCORE("wechatScore");
}
