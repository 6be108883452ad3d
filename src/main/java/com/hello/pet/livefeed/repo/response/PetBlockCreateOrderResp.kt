/*
 * Order result that Jackson fills from JSON, carrying the price, the order IDs and the
 * crowdfunding progress; unknown keys are ignored and any absent field stays null.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Progress comes from crowdFundingNum (paid) against crowdFundingTargetNum (total).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockCreateOrderResp(
  var payPrice: Long? = null,
  var orderId: Long? = null,
  var tradeOrderId: String? = null,
  var applyOrderId: Long? = null,
  var name: String? = null,//喂食描述
  var crowdFundingNum: Long? = null,//已支付
  var crowdFundingTargetNum: Long? = null,//总金额
  var supportPersonNum: Int? = null,//多少人支持
  var money: Long? = null,//投币多少个
  var crowdPercentage: Long? = null//关注度

) {

}
