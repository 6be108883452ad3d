/*
 * Groups one QueryConfig per payment kind; each stays null until assigned.
 */
package com.cytavel.allpay.init.entity

class ChannelQueryConfig {
    /**
     * 组合支付配置
     */
    var composePay: QueryConfig? = null

    /**
     * 预授权/预冻结配置
     */
    var preAuthFreeze: QueryConfig? = null

    /**
     * 普通支付配置
     */
    var normalPay: QueryConfig? = null

}
