/*
 * Holds the prompt texts and timing for payment status queries; by default there is no first
 * delay, a 3000 ms interval and a retry count of 3.
 */
package com.cytavel.allpay.init.entity

class QueryConfig {
    /**
     * 支付失败提示语
     */
    var failText: String? = null

    /**
     * 支付成功提示语
     */
    var successText: String? = null

    /**
     * 正在支付提示语
     */
    var loadingText: String? = null

    /**
     * 查询间隔时间（毫秒）
     */
    var intervalMillisecond: Long = 3000

    /**
     * 首次查询延迟时长（毫秒）
     */
    var firstQueryDelayMillisecond: Long = 0

    /**
     * 重查次数
     */
    var retryCount: Int = 3
}
