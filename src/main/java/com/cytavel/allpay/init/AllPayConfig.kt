/*
 * Gathers AllPay's setup in one mutable object: provider and listener interfaces, a Retrofit
 * instance and switch configs, all null until assigned after construction.
 */
package com.cytavel.allpay.init

import retrofit2.Retrofit

/**
 * AllPay配置对象
 */
class AllPayConfig {

    var authInfo: IAllPayAuthInfo? = null

    var locationInfo: IAllPayLocationInfo? = null

    var retrofit: Retrofit? = null

    var balanceInfo: IAllPayBaIanceInfo? = null

    var schemePayConfig: SchemePayConfig? = null

    var paySwitchConfig: PaySwitchConfig? = null

    var toastMsgListener: IToastMsgListener? = null

    /**
     * These identity and credential strings start empty rather than null.
     */
    var appId = ""
    var appSecret = ""
    var userId = ""
    var phone = ""
    var channel = ""
    var sign = ""

    var loadIconListener: ILoadIconListener? = null
    var enabled = true


    var routeCallback: IRouteCallback? = null

    //跨端holder
    var crossViewHolder : ICrossViewHolder? = null

}
