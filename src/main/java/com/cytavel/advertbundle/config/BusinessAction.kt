package com.cytavel.advertbundle.config

/** The marketing actions pages may send through MarketingAgent. */
object BusinessAction {
    private val whiteList = setOf(
        "marketing.traffic.coupon.get",
        "marketing.traffic.coupon.grant"
    )

    @JvmStatic
    fun isInWhiteList(action: String?): Boolean = action != null && action in whiteList
}
