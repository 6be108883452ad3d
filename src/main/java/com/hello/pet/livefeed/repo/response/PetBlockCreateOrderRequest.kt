/*
 * Request body for saving a pay order; every field is a nullable var that defaults to null, so a
 * caller sets only what applies, such as the schedule ID, the product key and the amount.
 */
package com.hello.pet.livefeed.repo.response

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The action string ties this request to the save-order call, and unknown JSON properties are
 * skipped on read.
 */
@ActionValue("pet.user.app.pay.saveOrder")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockCreateOrderRequest(
  var applyOrderId: String? = null,//排期ID
  var paymoneykey: String? = null,//支付的商品的key
  var paySkuName: String? = null,//商品的描述
  var paymoneyValue: Double? = null,//需要支付的金额
  var orderId: String? = null, //订单ID
  var coinType: Int? = null,//支付类型
  var orderSource: Int? = null
)
