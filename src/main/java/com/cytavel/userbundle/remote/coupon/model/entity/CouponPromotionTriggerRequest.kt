/*
 * Request model for the coupon grant action. It carries order, phone, device, location and IP
 * fields, all strings, and os defaults to "0".
 */
package com.cytavel.userbundle.remote.coupon.model.entity

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("marketing.traffic.coupon.grant")
class CouponPromotionTriggerRequest(
        // 业务类型
        var businessType: String = "",
        // 订单ID
        var orderId: String = "",
        // 手机号
        var phone: String = "",
        // 设备ID
        var deviceId: String = "",
        // 操作系统
        var os: String = "0",
        // 纬度
        var lat: String = "",
        // 经度
        var lng: String = "",
        // ip地址
        var ip: String = ""
): BaseApiModel()
