/*
 * Request model for the coupon get action, carrying an order ID and business type.
 */
package com.cytavel.userbundle.remote.coupon.model.entity

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("marketing.traffic.coupon.get")
class CouponPromotionRequest(
        // 订单ID
        var orderId: String = "",
        // 业务类型
        var businessType: String = ""): BaseApiModel()
